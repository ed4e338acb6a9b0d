/*
 * Shows and edits a person's sex, age, height and weight, which are kept as ints in a private
 * SharedPreferences file, and works out a BMI from them. initView reads the stored values, falling
 * back to the defaults, and fills the labels. It then wires the buttons: sex is chosen in an
 * AlertDialog, and the other values in a SinglePicker whose listener updates the field, the label
 * and the stored value. The BMI and body-result buttons pass the BMI, cut to two decimals, and its
 * category to other activities.
 */
package com.garterex.activitys

import android.app.AlertDialog
import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView

import com.anythink.nativead.api.ATNativeAdView
import com.garterex.R
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.base.BaseActivity
import com.garterex.dialogs.IValueChange
import com.garterex.dialogs.SinglePicker
import com.garterex.tools.MyLog

class BodyInfoActivity : BaseActivity() {

    /**
     * These hold the current values in years, centimetres and 斤. The listeners and the click
     * handlers read them at the time they run.
     */
    private var age: Int = 0
    private var height: Int = 0
    private var weight: Int = 0
    var sex: Int = 0
    lateinit  var tvWeight: TextView
    lateinit  var tvAge: TextView
    lateinit  var tvHeight: TextView
    lateinit  var tvSex: TextView
    lateinit  var tvBMI: TextView

    override fun getContentViewResId(): Int {
        return R.layout.activity_bodyinfo
    }

    override fun initView() {

        tvSex = findViewById(R.id.tvSex)
        tvBMI = findViewById(R.id.tvBMI)
        tvAge = findViewById(R.id.tvAge)
        tvHeight = findViewById(R.id.tvHeight)
        tvWeight = findViewById(R.id.tvWeight)

        val ibBack = findViewById<ImageButton>(R.id.ibBack)
        ibBack.setOnClickListener { finish() }
        val sharedPreferences = getSharedPreferences(KeyShareFile, MODE_PRIVATE)
        sex = sharedPreferences.getInt(KeySex, DefaultSex)
        age = sharedPreferences.getInt(KeyAge, DefaultAge)
        height = sharedPreferences.getInt(KeyHeight, DefaultHeight)
        weight = sharedPreferences.getInt(KeyWeight, DefaultWeight)
        // A sex of 0 is shown as 男 and any other value as 女. The dialog handler uses the same
        // rule.
        tvSex.text = if (sex == 0) "男" else "女"
        tvAge.text = "${age}"
        tvHeight.text = "${height} 厘米"
        tvWeight.text = "${weight} 斤"
        updateBMI()

        findBtn(R.id.btnSex).setOnClickListener {
            val builder = AlertDialog.Builder(this)
                .setTitle("请选择性别")
                .setSingleChoiceItems(SexItems, sex) { dialog, which ->
                    MyLog.elog("i : ${which}")
                    // which is the row index in SexItems, so 0 is 男 and 1 is 女, matching the
                    // display rule. commit writes the value synchronously before the dialog
                    // closes.
                    sex = which
                    tvSex.text = if (sex == 0) "男" else "女"
                    val editor = sharedPreferences.edit()
                    editor.putInt(KeySex, sex)
                    editor.commit()
                    dialog.dismiss()
                }
            val dialog = builder.create()
            dialog.show()
        }

        findBtn(R.id.btnAge).setOnClickListener {
            // The picker gets the current value and the list of allowed values. The listener is
            // set before show so that a pick reaches ageListener.
            val singlePicker = SinglePicker(this, age, AgeLst)
            singlePicker.valueChangeListener = ageListener
            singlePicker.title = "请选择年龄"
            singlePicker.show()
        }
        findBtn(R.id.btnHeight).setOnClickListener {
            val singlePicker = SinglePicker(this, height, HeightLst)
            singlePicker.title = "请选择身高(厘米)"
            singlePicker.valueChangeListener = heightListener
            singlePicker.show()
        }
        findBtn(R.id.btnWeight).setOnClickListener {
            val singlePicker = SinglePicker(this, weight, WeightLst)
            singlePicker.title = "请选择体重(斤)"
            singlePicker.valueChangeListener = weightListener
            singlePicker.show()
        }

        findBtn(R.id.btnBMI).setOnClickListener {
            val intent = Intent(this, BMIInfoActivity::class.java)
            val bmi = calBMI()
            // Multiplying by 100 and converting to Int truncates rather than rounds. For example,
            // 20.7612 becomes 2076 / 100 = 20.76.
            val bmi2 = (bmi * 100).toInt() / 100.0f
            intent.putExtra("bmi",bmi2)
            intent.putExtra("bmi_state",getBMIState(bmi))
            startActivity(intent)
        }

        findBtn(R.id.btnBodyInfo).setOnClickListener {
            val intent = Intent(this, BodyResultActivity::class.java)
            val bmi = calBMI()
            val bmi2 = (bmi * 100).toInt() / 100.0f
            intent.putExtra("bmi",bmi2)
            intent.putExtra("bmi_state",getBMIState(bmi))
            // Body-fat percentage built from the truncated BMI, age, and sex, where 0 means 男
            // here. For example, BMI 20.76, age 20 and sex 1 give 28.86 + 3.2 - 9 ≈ 23.06.
            val tzl = 1.39f * bmi2 + 0.16f * age - (if (sex == 0) 10.34f else 0f) - 9.0f
            MyLog.elog("体脂率:${tzl}")
            intent.putExtra("tz",tzl)
            intent.putExtra("sex",sex)
            startActivity(intent)
        }
        val adView=findViewById<ATNativeAdView>(R.id.nativeView)
        SmallNativeAdUtil.showNativeAd(this, adView)

    }

    override fun initData() {}

    override fun isUseFullScreenMode(): Boolean {
        return true
    }

    private fun calBMI():Float{
        // Weight is in 斤, which is half a kilogram, and height is in centimetres. (w/2)/(h/100)²
        // simplifies to w·5000/h², so 120 and 170 give 600000/28900 ≈ 20.76.
        return weight * 5000.0f / (height * height)
    }

    private fun updateBMI() {
        val bmi = calBMI()
        // The label rounds, but the extras sent from the click handlers truncate. A BMI of 20.757
        // is shown as 20.76 but passed as 20.75.
        val bmi2 = String.format("%.2f", bmi)
        val bmiState = getBMIState(bmi)
        tvBMI.text = "${bmi2} ${bmiState}"
    }
    fun getBMIState(bmiValue: Float): String {

        // Below 18.5 is 偏瘦, and 18.5 to 23.9 inclusive is 理想. Above 23.9 and below 28 is 偏胖, and
        // 28 and up is 肥胖. Only NaN fails every test and reaches else. The defaults give 20.76,
        // which is 理想.
        return when {
            bmiValue < BMI_Min -> "偏瘦"
            bmiValue in BMI_Min..BMI_Max -> "理想"
            bmiValue > BMI_Max && bmiValue < BMI_Super -> "偏胖"
            bmiValue >= BMI_Super -> "肥胖"
            else -> "Unknow"
        }
    }

    /**
     * Age does not enter calBMI, so this listener does not call updateBMI. The body-fat value
     * reads age only when its button is clicked.
     */
    private val ageListener = object : IValueChange<Int> {
        override fun valueChange(value: Int) {
            age = value
            tvAge.text = value.toString()
            val sharedPreferences = getSharedPreferences(KeyShareFile, MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt(KeyAge, value)
            editor.commit()
        }
    }
    /**
     * The new height is saved before updateBMI recomputes the label from the updated field.
     */
    private val heightListener = object : IValueChange<Int> {
        override fun valueChange(value: Int) {
            height = value
            tvHeight.text = "${value} 厘米"
            val sharedPreferences = getSharedPreferences(KeyShareFile, MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt(KeyHeight, value)
            editor.commit()
            updateBMI()
        }
    }
    /**
     * This listener follows the same order as heightListener: it updates the field, the label and
     * the store, then the BMI label.
     */
    private val weightListener = object : IValueChange<Int> {
        override fun valueChange(value: Int) {
            weight = value
            tvWeight.text = "${weight} 斤"
            val sharedPreferences = getSharedPreferences(KeyShareFile, MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putInt(KeyWeight, value)
            editor.commit()
            updateBMI()
        }
    }

    companion object {

        const val KeyShareFile = "body_info"
        const val KeySex = "sex"
        const val KeyAge = "age"
        const val KeyHeight = "height"
        const val KeyWeight = "weight"

        const val DefaultSex = 0
        const val DefaultAge = 20
        const val DefaultHeight = 170
        const val DefaultWeight = 120

        const val BMI_Min = 18.5f
        const val BMI_Max = 23.9f
        const val BMI_Super = 28.0f

        /**
         * The index order must stay 男 then 女, because the chosen index is stored directly as the
         * sex code.
         */
        val SexItems =
            arrayOf("男", "女")
        //年龄  5岁到120岁
        val AgeLst = generateSequence(5) { it + 1 }.takeWhile{it<=120}.toList()
        //身高  20cm到250cm
        val HeightLst = generateSequence(20) { it + 1 }.takeWhile{it<=250}.toList()
        //体重  2斤-500斤
        val WeightLst = generateSequence(2) { it + 1 }.takeWhile{it<=500}.toList()


    }
}
