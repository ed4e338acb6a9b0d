/*
 * Keeps one process-wide set of nullable cached values as public mutable properties of a
 * singleton: a user, a series of info objects, a list of BsRecord entries, two org.json containers
 * and a font. Callers assign fields directly, then read them either directly or through the copy
 * methods, which return the result of deepCopy() rather than the stored reference. init() nulls
 * most of the info fields and the record list, while user, cyInfo, both JSON fields and the font
 * keep their values through it. The font is loaded on the first read of msYaHeiTypeface and reused
 * after that.
 */
package com.garterex.app.model

import android.graphics.Typeface

import androidx.core.graphics.TypefaceCompat

import com.cy.game.CyInfo
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.models.BsRecord
import com.garterex.vo.BoardInfo
import com.garterex.vo.BsInfo
import com.garterex.vo.ChiFanInfo
import com.garterex.vo.HbyInfo
import com.garterex.vo.HeShuiInfo
import com.garterex.vo.MeiRiYunDongInfo
import com.garterex.vo.TaskInfo
import com.garterex.vo.TxInfo
import com.garterex.vo.User
import com.garterex.vo.ZaoWan
import com.jf.game.JFInfo
import com.zp.game.ZhuanPanInfo

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object, a single instance is created on first access and shared by every caller in
 * the process, so a value stored by one part of the app is what every other part reads. Nothing
 * here writes to disk; the values live only as long as the loaded class does.
 */
object AppCache {
    /**
     * init() does not touch this field, so it keeps its value across calls to init() until a
     * caller assigns it.
     */
    var user: User? = null
    /**
     * Each info field from here down to jfInfo starts as null and stays null until a caller
     * assigns it. Each one has a matching copy method that returns null while the field is null.
     */
    var taskInfo: TaskInfo? = null
    var boardInfo: BoardInfo? = null
    var zaoWanInfo: ZaoWan? = null
    var heShuiInfo: HeShuiInfo? = null
    var chiFanInfo: ChiFanInfo? = null
    var meiRiYunDongInfo: MeiRiYunDongInfo? = null
    /**
     * Unlike the other info fields, this one is not reset by init(), so copyCyInfo() can still
     * return a copy right after init() has run.
     */
    var cyInfo: CyInfo? = null
    var bsInfo: BsInfo? = null
    var zpInfo: ZhuanPanInfo? = null
    var hbyInfo: HbyInfo? = null
    var txInfo: TxInfo? = null
    var jfInfo: JFInfo? = null
    /**
     * Only copyBsRecords() reads this list. It copies the elements one by one, so callers that use
     * the copy never share the list instance with the cache.
     */
    var bsRecords: ArrayList<BsRecord>? = null
    /**
     * No method of this object reads, writes or clears either JSON field, so a value a caller
     * stores here stays until a caller replaces it.
     */
    var allExplainJsonObj: JSONObject? = null
    var allLevelJsonArr: JSONArray? = null
    /**
     * Backing store for the msYaHeiTypeface getter. It is public, so a Typeface assigned here
     * directly is what the getter returns, and the font resource is then never loaded.
     */
    var msYaHeiTypeFace: Typeface? = null

    /**
     * Resets twelve cached values to null, so later reads and copy calls see nothing cached for
     * them. user, cyInfo, allExplainJsonObj, allLevelJsonArr and msYaHeiTypeFace are left as they
     * are. Running it twice in a row has the same effect as running it once, because it only
     * assigns null.
     */
    fun init() {
        taskInfo = null
        boardInfo = null
        zaoWanInfo = null
        heShuiInfo = null
        chiFanInfo = null
        meiRiYunDongInfo = null
        bsInfo = null
        zpInfo = null
        hbyInfo = null
        txInfo = null
        jfInfo = null
        // The list is set to null rather than emptied, so copyBsRecords() returns null after
        // init() instead of an empty list.
        bsRecords = null
    }

    /**
     * The safe call skips deepCopy() and returns null when nothing is cached. Otherwise it returns
     * what deepCopy() produces, not the stored taskInfo reference. The other single-object copy
     * methods below follow the same pattern for their own fields.
     */
    fun copyTaskInfo(): TaskInfo? {
        return taskInfo?.deepCopy()
    }


    /**
     * Returns null while boardInfo is null. Otherwise it returns boardInfo.deepCopy(), so the
     * caller never gets the cached reference itself.
     */
    fun copyBoardInfo(): BoardInfo? {
        return boardInfo?.deepCopy()
    }

    /**
     * Returns null until zaoWanInfo has been assigned. After init() it returns null again until
     * the next assignment.
     */
    fun copyZaoWanInfo(): ZaoWan? {
        return zaoWanInfo?.deepCopy()
    }

    /**
     * Same null-or-deepCopy() rule, applied to heShuiInfo.
     */
    fun copyHeShuiInfo(): HeShuiInfo? {
        return heShuiInfo?.deepCopy()
    }

    /**
     * Same null-or-deepCopy() rule, applied to chiFanInfo.
     */
    fun copyChiFanInfo(): ChiFanInfo? {
        return chiFanInfo?.deepCopy()
    }

    /**
     * Same null-or-deepCopy() rule, applied to meiRiYunDongInfo.
     */
    fun copyMeiRiYunDongInfo(): MeiRiYunDongInfo? {
        return meiRiYunDongInfo?.deepCopy()
    }

    /**
     * Returns the deepCopy() result of bsInfo, or null while it is unset. This is separate from
     * the bsRecords list, which copyBsRecords() handles.
     */
    fun copyBsInfo(): BsInfo? {
        return bsInfo?.deepCopy()
    }

    /**
     * The field is named zpInfo but holds a ZhuanPanInfo, which is the type returned here.
     */
    fun copyZpInfo(): ZhuanPanInfo? {
        return zpInfo?.deepCopy()
    }


    fun copyHbyInfo(): HbyInfo? {
        return hbyInfo?.deepCopy()
    }
    /**
     * cyInfo survives init(), so this is the only copy method that can return non-null straight
     * after init() without a new assignment.
     */
    fun copyCyInfo(): CyInfo? {
        return cyInfo?.deepCopy()
    }
    fun copyTxInfo(): TxInfo? {
        return txInfo?.deepCopy()
    }

    /**
     * Returns the deepCopy() result of jfInfo, or null while it is unset.
     */
    fun copyJFInfo(): JFInfo? {
        return jfInfo?.deepCopy()
    }

    /**
     * Builds a new ArrayList in the same order, holding the deepCopy() of each cached record.
     * Adding to or removing from the returned list therefore leaves bsRecords unchanged. A null
     * field gives null, and an empty list gives a new empty list. For example, three cached
     * records give a fresh list of three copies.
     */
    fun copyBsRecords(): ArrayList<BsRecord>? {
        // Kotlin cannot smart-cast a mutable property of an object after a null check, which is
        // why the loop below uses !! on the same field.
        if (bsRecords != null) {
            // The list is filled element by element rather than through the ArrayList(collection)
            // constructor. That constructor would copy the same BsRecord references instead of
            // calling deepCopy() on each one.
            val list: ArrayList<BsRecord> = ArrayList()
            for (bsRecord in bsRecords!!) {
                list.add(bsRecord.deepCopy())
            }
            return list
        }
        // Reached only when bsRecords was null at the check above.
        return null
    }

    /**
     * Loads the font resource R.font.msyhbd the first time it is read, stores it in
     * msYaHeiTypeFace, and then reuses that Typeface on later reads. If
     * TypefaceCompat.createFromResourcesFontFile gives null, the field stays null and the next
     * read tries the load again.
     */
    val msYaHeiTypeface: Typeface?
        get() {
            if (msYaHeiTypeFace == null) {
                // Both the context and the Resources come from AppUtil.app, so this getter relies
                // on that value being usable before its first read.
                msYaHeiTypeFace = TypefaceCompat.createFromResourcesFontFile(AppUtil.app, AppUtil.app.resources, R.font.msyhbd, "", 0)
            }
            // Returns the field rather than the result of the call above, so a Typeface assigned
            // directly to msYaHeiTypeFace is what callers receive.
            return msYaHeiTypeFace
        }

    /**
     * Each entry is some visible text followed by one or more asterisks. Several entries occur
     * more than once, so picking by index does not guarantee distinct results. Valid indexes run
     * from 0 to fkNames.size - 1.
     */
    val fkNames = arrayOf<String>("\u6b8b\u7559***", "\u5486*", "\u7ef3*", "\u6765\u81ea*****",
            "\u4e00\u751f****", "\u6267\u5ff5****", "\u9752\u74f7*******", "\u5446\u840c**", "\u53ef\u513f**",
            "\u9ad8\u51b7*****", "\u4e0d\u6d6a*****", "\u9752\u697c****", "\u53d1\u578b*********",
            "\u9f99\u5377*******", "\u732b\u817b**", "\u538c\u5f52****", "\u9189\u7ea2***", "\u53c8\u843d***",
            "\u6843\u6d1b***", "\u8bf7\u5728******", "\u718f\u67d3**", "\u5df4\u9ece*******", "\u767d\u604d**",
            "\u6211\u8981*******", "\u63c9\u4e71****", "\u70df\u82b1****", "\u827a\u83f2**", "\u73a9\u5473**",
            "\u79d2\u6dd8*****", "\u67e0\u6800**", "\u4f60\u8eab*********", "\u65e7\u7231****", "\u5982\u4f60****",
            "\u6ca1\u8fc7********", "\u964c\u4e0a***", "\u5f00\u5fc3******", "\u5728\u54ea**********",
            "\u9650\u91cf******", "\u8776\u604b****", "\u4f18\u96c5*****", "\u541b\u4e34***", "\u590f\u65e5****",
            "\u95f2\u8086**", "\u6696\u77b3**", "\u73e0\u7a46******", "\u7ad9\u4e0a********", "\u65ad\u79cb***",
            "\u62e5\u83e2**********", "\u5b89\u597d****", "\u7537\u795e****", "\u6668\u4e0e*****", "\u6ce1\u6ce1***",
            "\u523a\u5fc3*****", "\u964c\u7136****", "\u9f99\u541f***", "\u522b\u7559****", "\u592a\u6613********",
            "\u70df\u96e8****", "\u4f24\u79bb***", "\u5fc3\u8d1d**", "\u55ef\u54af**", "\u75c5\u623f**",
            "\u7f6a\u6b4c**", "\u4e45\u7231****", "\u5355\u8eab***", "\u4eba\u5fc3*****", "\u7231\u4f60******",
            "\u5c01\u5fc3****", "\u5979\u7684**********", "\u751f\u547d*****", "\u7ea2\u5c18****", "\u8d4b\u6d41***",
            "\u4f59\u6e29*****", "\u7121\u6975****", "\u6211\u5c31********", "\u5979\u6700****", "\u7a92\u606f**",
            "\u81ea\u7e69****", "\u5ff5\u5b89***", "\u964c\u4e0a****", "\u62fd\u5e74****", "\u865a\u4f2a******",
            "\u5632\u7b11***", "\u5317\u673d****", "\u547d\u8be5****", "\u50b2\u4e16****", "\u6d45\u7b11*****",
            "\u4f60\u7792****", "\u5404\u81ea*****", "\u58a8\u67d3****", "\u6e29\u67d4***", "\u843d\u82b1****",
            "\u7075\u9b42*****", "\u83ab\u98de***", "\u75b2\u5026***", "\u82e5\u4ed6******", "\u5357\u521d**",
            "\u4e0d\u5fd8****", "\u6d6e\u5149*****", "\u653e\u8840**", "\u6bd2\u820c****", "\u7b11\u50b2****",
            "\u9e9d\u9999***", "\u7cd6\u679c***", "\u719f\u6089*****", "\u65e0\u5173****", "\u5b64\u8005****",
            "\u54e5\u5e05*******", "\u54ed\u7740********", "\u56de\u5fc6****", "\u83ab\u5931****", "\u5b89\u4e4b****",
            "\u4ece\u6b64*********", "\u6d77\u76df*******", "\u964c\u989c****", "\u5984\u7078**", "\u6800\u84dd**",
            "\u5251\u5df2****", "\u9752\u5c71****", "\u9003\u907f**", "\u51b7\u98ce*****", "\u51c9\u51c9*********",
            "\u58a8\u57ce****", "\u8eab\u5f71**", "\u9694\u58c1*****", "\u7a7a\u8c37****", "\u5165\u9aa8****",
            "\u5f20\u4e09****", "\u4e07\u8c61******", "\u706c\u4e00******", "\u5bb9\u7eb3*****", "\u5760\u5165*****",
            "\u5df7\u96e8******", "\u5b64\u57ce****", "\u628a\u5b64*****", "\u88f8\u7761****", "\u51b7\u5632*****",
            "\u51c9\u57ce***", "\u9189\u5a49****", "\u51b7\u843d*******", "\u521d\u9633**", "\u4f60\u4e0e******",
            "\u5ff5\u521d**", "\u4e0d\u8981*****", "\u4f5c\u4e1a*********", "\u5c18\u57c3****", "\u5fc3\u810f****",
            "\u6151\u4eba*****", "\u60c5\u5982****", "\u964c\u989c**", "\u5815\u843d*****", "\u60c5\u6df1****",
            "\u6de1\u62b9*****", "\u6709\u4e00************", "\u826f\u4eba****", "\u65e0\u6240***", "\u4e00\u7b11*****",
            "\u6070\u5341***", "\u656c\u60c5**", "\u6765\u81ea******", "\u5fc3\u5df2*****", "\u590f\u4ee5****",
            "\u5f3a\u8fa9**", "\u9752\u886b****", "\u6d90\u4eec*********", "\u5357\u5bab****", "\u8352\u91ce****",
            "\u747e\u6f9c**", "\u6c34\u6ce2****", "\u6b83\u6a3e***", "\u7d20\u8863****", "\u65e0\u671b******",
            "\u6d45\u5ae3****", "\u51b7\u773c*****", "\u6e05\u7fbd****", "\u6c50\u989c*****", "\u6696\u6800**",
            "\u4f60\u662f*******", "\u5bfb\u9c7c*****", "\u5173\u4e8e****", "\u9f99\u541f***", "\u559c\u6b22****",
            "\u7e41\u534e****", "\u65ad\u6865****", "\u6709\u6043****", "\u50cf\u4ece****", "\u58a8\u57ce****",
            "\u8f68\u8ff9***", "\u672a\u6765*****", "\u51dd\u6b8b***", "\u6708\u4e0b****", "\u9876\u4e2a********",
            "\u975e\u60f3**", "\u4e0d\u79bb***", "\u670d\u4ece**", "\u4fe1\u4ef0**", "\u60ef\u4f8b**",
            "\u65e7\u4e8b****", "\u8bdd\u5c11****", "\u7434\u65ad****", "\u6f2b\u957f*****", "\u4e00\u522b****",
            "\u5fc3\u4ea1*****", "\u547d\u91cc****", "\u7ec8\u7a76*****", "\u5982\u68a6****", "\u6700\u6015****",
            "\u54fd\u54bd**", "\u6293\u4e0d****", "\u7f81\u7eca***", "\u5c0f\u6e05******", "\u5b64\u8857****",
            "\u4f59\u7b19****", "\u65e9\u4e0d****", "\u534a\u4e16*****", "\u4e00\u6837****", "\u67ab\u65e0***",
            "\u81f4\u547d***", "\u62c9\u626f**", "\u5fc3\u5b89***", "\u51dd\u6b8b***", "\u91c7\u59d1*******",
            "\u9752\u886b****", "\u6de1\u5199*******", "\u666f\u5fe7*********", "\u98a8\u666f****", "\u4e03\u7ea7****",
            "\u8086\u5fcc**", "\u5b64\u5c9b****", "\u6de1\u62b9******", "\u5df7\u53e3****", "\u6d45\u5df7***",
            "\u6211\u6ca1******", "\u67ab\u65e0***", "\u5b64\u72ec***", "\u6709\u4f60******", "\u4e00\u5c3e****",
            "\u54ed\u82b1*****", "\u7eaf\u60c5*****", "\u897f\u74dc****", "\u73bb\u7483****", "\u9752\u8882****",
            "\u6700\u8ff7*******", "\u7b49\u91cf****", "\u4e88\u4e4b****", "\u6e05\u539f**", "\u7c73\u5170**",
            "\u65ad\u79cb***", "\u6253\u4e2a*******", "\u4e00\u70b9********", "\u76f2\u4ece****", "\u957f\u88d9****",
            "\u770b\u6211*******", "\u6005\u60d8**", "\u4e00\u7b11*****", "\u75c5\u6001*****", "\u7709\u9edb****",
            "\u6211\u5bb6*********", "\u574f\u5c0f*****", "\u6c5f\u5c71***", "\u707c\u75db**",
            "\u82b1\u82b1***********", "\u79d8\u5bc6**", "\u8ee8\u503e***", "\u6709\u4e9b**********",
            "\u903e\u671f****", "\u5c81\u5c81****", "\u5fd8\u6545**", "\u711a\u5fc3***", "\u6cea\u6e7f****",
            "\u5b89\u964c****", "\u534a\u68a6*****", "\u7099\u5e74**", "\u6709\u9633*******", "\u8fc1\u5fc3**",
            "\u522b\u5728*******", "\u7d20\u5a49****", "\u6211\u7edd*****", "\u5931\u5fc3****", "\u5b64\u81ea****",
            "\u6469\u5929******", "\u67e0\u590f****", "\u96ea\u82b1*****", "\u5b64\u5355******", "\u716e\u9152**",
            "\u82cf\u6a31***", "\u9e7f\u5148*******", "\u4ec5\u6709*****", "\u4f31\u5fb7*********",
            "\u6211\u6015********", "\u9189\u67ab****", "\u7559\u6211****", "\u51cf\u80a5*****", "\u7b11\u53f9******",
            "\u964c\u6f47***", "\u6d6e\u4e16****", "\u6ee1\u5fc3****", "\u6267\u62d7****", "\u58a8\u67d3****",
            "\u5bd2\u5c71****", "\u6602\u8d35*****", "\u66ae\u67d3****", "\u7d20\u989c****", "\u6211\u7684*******",
            "\u4ee3\u4ef7******", "\u7231\u4f60******", "\u5fae\u4fe1****", "\u6b47\u706b**", "\u5ff5\u65e7****",
            "\u641e\u641e*****", "\u8e42\u8e8f****", "\u4ef0\u671b****", "\u8ff7\u8def*****", "\u9752\u886b****",
            "\u89c1\u6715*******", "\u6101\u6740**", "\u5343\u57ce****", "\u5fc3\u60b8****", "\u6b8b\u82b1******",
            "\u68c3\u6d77**", "\u7eaf\u771f********", "\u5e78\u597d****", "\u653e\u8086******", "\u5b64\u5ed6**",
            "\u76f8\u77e5****", "\u773c\u89d2*****", "\u60c5\u5b57*****", "\u6298\u6728**", "\u7231\u60c5*****",
            "\u7737\u604b**", "\u8fd8\u672a****", "\u7edd\u7248****", "\u8ff7\u8def*****", "\u5341\u8a00***",
            "\u4f55\u5e74****", "\u9893\u5e9f****", "\u82b1\u5f00******", "\u82b1\u6d77**", "\u58a8\u57ce****",
            "\u6de1\u62b9*****", "\u7231\u5230*****", "\u4f55\u5fc5*****", "\u6ef4\u5728*******", "\u547d\u8fd0******",
            "\u51c9\u8bdd****", "\u53d1\u5446**", "\u5fae\u4fe1****", "\u5927\u738b********", "\u6765\u74f6******",
            "\u7b97\u4e86***", "\u591c\u665f***", "\u9752\u58a8*****", "\u82cf\u83ab***", "\u4e22\u4e86*****",
            "\u77ed\u53d1**", "\u633d\u624b*****", "\u6b64\u751f****", "\u6b64\u523b******", "\u547d\u786c**",
            "\u62e5\u62b1**", "\u4e3a\u7231****", "\u95f7\u9a9a*******", "\u98ce\u4e2d*******", "\u4e03\u590f***",
            "\u53e4\u5df7****", "\u8ffd\u5fc6*****", "\u5b64\u8d25**", "\u4f60\u5f88******", "\u83ab\u9611***",
            "\u5f03\u6211****", "\u5446\u6aac**", "\u4eca\u975e****", "\u6267\u5984**", "\u522b\u4f24****",
            "\u77dc\u66ae**", "\u51c9\u6708*****", "\u7a7a\u5df7**", "\u8bdd\u624e***", "\u6211\u4e00****",
            "\u96e8\u540e****", "\u629a\u6d9f***", "\u522b\u60b2***", "\u7b9c\u660e**", "\u7ea2\u73ab****",
            "\u6267\u7b14****", "\u767e\u5408******", "\u4e09\u5e74***", "\u6c90\u6674***", "\u4e00\u4e2a******",
            "\u72ec\u89d2****", "\u964c\u96e2**", "\u56de\u5230*****", "\u5728\u54ea**********", "\u7ecf\u5178*****",
            "\u6b46\u4e45**", "\u9ed1\u591c****", "\u989c\u6d1b***", "\u58a8\u67d3****", "\u590f\u81f3****",
            "\u6d6e\u6b87****", "\u5a07\u7709***", "\u75af\u4eba*******", "\u91d1\u6a59*****", "\u65e0\u5bd2**",
            "\u8d25\u7c7b**", "\u91ce\u517d****", "\u70ec\u964c***", "\u6000\u5ff5*****", "\u66ae\u5149****",
            "\u82b1\u83f2**", "\u51b7\u9752***", "\u70df\u96e8****", "\u4e00\u7eb8*****", "\u65e5\u4e45*****",
            "\u9152\u7b19****", "\u6de1\u6de1*****", "\u6770\u514b**", "\u534a\u68a6*******", "\u5fd7\u5e73**",
            "\u5c4c\u56fd****", "\u5bc2\u83ab**", "\u9762\u762b***", "\u7ea2\u5c18****", "\u94c1\u6811******",
            "\u6743\u8bc8**", "\u4f59\u6e29*****", "\u9057\u61be*****", "\u7a33\u59a5**", "\u5ff5\u65e7******",
            "\u9e7f\u53f9**", "\u4e0d\u8bc6*****", "\u629a\u7b19**", "\u4f60\u7684*******", "\u82cd\u767d*****",
            "\u51c9\u7b19****", "\u5c01\u9501****", "\u964c\u4e0a***", "\u90a3\u4f24*****", "\u8be5\u7528******",
            "\u4f2a\u5fc3**", "\u5c06\u5993****", "\u851a\u84dd************", "\u5df7\u964c*****", "\u7b9c\u7bcc***",
            "\u53cd\u6b63****", "\u4e00\u751f******", "\u83ab\u540d*****", "\u5317\u67d3****", "\u807d\u98a8**",
            "\u5168\u7f51*****", "\u8d70\u8fc7*****", "\u8475\u96e8**", "\u5fae\u4fe1****", "\u60e6\u7740*******",
            "\u96c1\u904e****", "\u795e\u7ecf*****", "\u51e0\u5986***", "\u6389\u773c***", "\u51b7\u6708****",
            "\u592a\u96be**", "\u82b1\u5bb9****", "\u9893\u5e9f***", "\u602a\u5496**", "\u5a07\u7709***",
            "\u4e0d\u76f8*", "\u7ecf\u5e74********", "\u8086\u8650********", "\u9edb\u6587********",
            "\u6f6e\u724c********", "\u6df1\u7a7a**********", "\u7eaf\u4e8c**********", "\u6d45\u65f6**********",
            "\u5348\u591c**********", "\u5b89\u4e8e**********", "\u58a8\u5c14**********", "\u5df4\u9ece**********",
            "\u7ebd\u7ea6**********", "\u660e\u7738**********", "\u6d6e\u5938********", "\u73a9\u5fc3******",
            "\u5c40\u5916*********", "\u5c0f\u95f9**********", "\u6d45\u65f6**********", "\u63a7\u5fc3********",
            "\u4f24\u75d5*************", "\u60c5\u4ee5*********", "\u79bb\u7470**********", "\u5fcc\u5149**********",
            "\u5b64\u5c9b**********", "\u5fc3\u63a7*********", "\u538c\u4e16*********", "\u7a7a\u767d***********",
            "\u6d6e\u5938********", "\u5931\u591c**********", "\u4e16\u7eaa**********", "\u4e36s********",
            "\u60c5\u7eea**********", "\u9057\u5fd8**********", "\u5f25*", "\u6d6e\u5938********",
            "\u62fe\u5fc6***********", "\u5931\u5fc3*********", "\u534a\u751f************", "\u5931\u63a7******",
            "\u7d20\u989c*************", "\u5931\u63a7***********", "\u6668\u6b4c*********", "\u5931\u63a7*********",
            "\u534a\u751f************", "\u65f6\u5149*********", "\u5931\u5fc3*******", "\u5ff5\u3001*******",
            "\u5047\u620f*********", "\u4e00\u4e2a*", "\u674e*", "\u738b*", "\u5f20*", "\u5218*", "\u9648*", "\u6768*",
            "\u8d75*", "\u9ec4*", "\u5468*", "\u5434*", "\u5f90*", "\u5b59*", "\u80e1*", "\u6731*", "\u9ad8*",
            "\u6797*", "\u4f55*", "\u90ed*", "\u9a6c*", "\u7f57*", "\u6881*", "\u5b8b*", "\u8c22*", "\u90d1*",
            "\u97e9*", "\u5510*", "\u51af*", "\u4e8e*", "\u8463*", "\u8427*", "\u7a0b*", "\u66f9*", "\u8881*",
            "\u9093*", "\u8bb8*", "\u5085*", "\u6c88*", "\u66fe*", "\u5f6d*", "\u5415*", "\u82cf*", "\u5362*",
            "\u848b*", "\u8521*", "\u8d3e*", "\u4e01*", "\u9b4f*", "\u859b*", "\u53f6*", "\u960e*", "\u4f59*",
            "\u6f58*", "\u675c*", "\u6234*", "\u590f*", "\u953a*", "\u6c6a*", "\u7530*", "\u4efb*", "\u59dc*",
            "\u8303*", "\u65b9*", "\u77f3*", "\u59da*", "\u8c2d*", "\u5ed6*", "\u90b9*", "\u718a*", "\u91d1*",
            "\u9646*", "\u90dd*", "\u5b54*", "\u767d*", "\u5d14*", "\u5eb7*", "\u6bdb*", "\u90b1*", "\u79e6*",
            "\u6c5f*", "\u53f2*", "\u987e*", "\u4faf*", "\u90b5*", "\u5b5f*", "\u9f99*", "\u4e07*", "\u6bb5*",
            "\u96f7*", "\u94b1*", "\u6c64*", "\u5c39*", "\u9ece*", "\u6613*", "\u5e38*", "\u6b66*", "\u4e54*",
            "\u8d3a*", "\u8d56*", "\u9f9a*", "\u6587*", "\u674e**", "\u738b**", "\u5f20**", "\u5218**", "\u9648**",
            "\u6768**", "\u8d75**", "\u9ec4**", "\u5468**", "\u5434**", "\u5f90**", "\u5b59**", "\u80e1**", "\u6731**",
            "\u9ad8**", "\u6797**", "\u4f55**", "\u90ed**", "\u9a6c**", "\u7f57**", "\u6881**", "\u5b8b**", "\u8c22**",
            "\u90d1**", "\u97e9**", "\u5510**", "\u51af**", "\u4e8e**", "\u8463**", "\u8427**", "\u7a0b**", "\u66f9**",
            "\u8881**", "\u9093**", "\u8bb8**", "\u5085**", "\u6c88**", "\u66fe**", "\u5f6d**", "\u5415**", "\u82cf**",
            "\u5362**", "\u848b**", "\u8521**", "\u8d3e**", "\u4e01**", "\u9b4f**", "\u859b**", "\u53f6**", "\u960e**",
            "\u4f59**", "\u6f58**", "\u675c**", "\u6234**", "\u590f**", "\u953a**", "\u6c6a**", "\u7530**", "\u4efb**",
            "\u59dc**", "\u8303**", "\u65b9**", "\u77f3**", "\u59da**", "\u8c2d**", "\u5ed6**", "\u90b9**", "\u718a**",
            "\u91d1**", "\u9646**", "\u90dd**", "\u5b54**", "\u767d**", "\u5d14**", "\u5eb7**", "\u6bdb**", "\u90b1**",
            "\u79e6**", "\u6c5f**", "\u53f2**", "\u987e**", "\u4faf**", "\u90b5**", "\u5b5f**", "\u9f99**", "\u4e07**",
            "\u6bb5**", "\u96f7**", "\u94b1**", "\u6c64**", "\u5c39**", "\u9ece**", "\u6613**", "\u5e38**", "\u6b66**",
            "\u4e54**", "\u8d3a**", "\u8d56**", "\u9f9a**", "\u6587**", "always**", "hunter**", "cameron**",
            "zachary**", "austin**", "eli**", "blake**", "oliver**", "aidan**", "hayden**", "thomas**", "charles**",
            "carlos**", "antonio**", "harlean**", "goodnight**", "sunny**", "emily**", "shirley**", "vivian**",
            "joyce**", "andy**", "nancy**", "candy**", "outsider**", "able****", "acid****", "angry****",
            "automatic****", "awake****", "bad****", "beautiful****", "bent****", "bitter****", "black****", "blue****",
            "boiling****", "bright****", "broken****", "brown****", "certain****", "cheap****", "chemical****",
            "chief****", "clean****", "clear****", "cold****", "common****", "complete****", "complex****",
            "conscious****", "cruel****", "cut****", "dark****", "dead****", "dear****", "deep****", "delicate****",
            "dependent****", "different****", "dirty****", "dry****", "early****", "elastic****", "electric****",
            "equal****", "false****", "fat****", "feeble****", "female****", "fertile****", "first****", "fixed****",
            "flat****", "foolish ****", "free****", "frequent****", "full****", "future****", "general****", "good****",
            "grey****", "great****", "green****", "hanging****", "happy****", "hard****", "healthy****", "high****",
            "hollow****", "ill****", "important****", "kind****", "last****", "late****", "left****", "like****",
            "living****", "long****", "loose****", "loud****", "low****", "male****", "married****", "material****",
            "medical****", "military****", "mixed****", "narrow****", "natural****", "necessary****", "new****",
            "normal****", "old****", "open****", "opposite****", "parallel****", "past****", "physical****",
            "political****", "poor****", "possible****", "present****", "private****", "probable****", "quick****",
            "quiet****", "ready****", "red****", "regular****", "responsible****", "right****", "rough****",
            "round****", "sad****", "safe****", "same****", "second****", "secret****", "separate****", "serious****",
            "sharp****", "short****", "shut****", "simple****", "slow****", "small****", "smooth****", "soft****",
            "solid****", "special****", "sticky****", "stiff****", "straight****", "strange****", "strong****",
            "sudden****", "sweet****", "tall****", "thick****", "thin****", "tight****", "tired****", "true****",
            "violent****", "waiting****", "warm****", "wet****", "white****", "wide****", "wise****", "wrong****",
            "yellow****", "young****")

}
