/*
 * Loads puzzle levels and an idiom dictionary from app assets into static fields that the rest of
 * the app reads directly. readTextFromAssets parses the level file into levelList, calls loadData
 * for the requested level, then fills hashMap from the idiom file. loadData turns one level's
 * entries into questionList and the words grid of four cells per entry, using NumberToPos and
 * NumberToBinary to decode each entry's position number and show mask. All state is static, so
 * each loadData call replaces questionList and words for every reader.
 */
package yh.javaPackage;

import android.content.Context;
import android.graphics.Point;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yh.wordObject.Question;
import yh.wordObject.Word;

public class LoadJson {

    /**
     * Non-null once the level file has parsed; readTextFromAssets uses it as a load-once guard.
     */
    public static JSONArray jsonArray;
    /**
     * One JSONArray of entry objects per level, in file order; loadData indexes it zero-based.
     */
    public static List<JSONArray> levelList = new ArrayList<>();

    public static List<Question> questionList = new ArrayList<>();
    /**
     * Rebuilt by loadData: row t holds the four cells of questionList entry t.
     */
    public static Word[][] words;

    /**
     * Maps idiom text to its pinyin, explanation and source, filled from the idiom asset.
     */
    public static HashMap<String, ChengYu> hashMap = new HashMap<>();

    /**
     * Value holder for one idiom's p, e and s fields.
     */
    public static class ChengYu{
        private String pinyin;
        private String explain;
        private String source;
        public String getPinyin() {
            return pinyin;
        }
        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
        public String getExplain() {
            return explain;
        }
        public void setExplain(String explain) {
            this.explain = explain;
        }
        public String getSource() {
            return source;
        }
        public void setSource(String source) {
            this.source = source;
        }
    }

    /**
     * level is one-based and is converted for loadData. Because of the early return, only the
     * first call reads either asset; later calls, even with another level, do nothing, so
     * switching levels has to go through loadData directly.
     */
    public static void readTextFromAssets(Context context, int level) {
        if (jsonArray != null) return;

        BufferedReader bufferedReader;
        InputStreamReader inputStreamReader;
        StringBuilder stringBuilder;
        String line;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open("levellll.json"), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);//构造一个BufferedReader类来读取文件
            stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) stringBuilder.append(line);
            inputStreamReader.close();
            bufferedReader.close();
            jsonArray = new JSONArray(stringBuilder.toString());
            for (int i=0; i<jsonArray.length(); i++){
                JSONArray levelArray = jsonArray.getJSONArray(i);
                levelList.add(levelArray);
            }
            // Runs inside the same try, so a JSON error in the chosen level is caught here and the
            // idiom file is still read below.
            loadData(level - 1);
        }catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open("ChengYu.json"), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);//构造一个BufferedReader类来读取文件
            stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) stringBuilder.append(line);
            inputStreamReader.close();
            bufferedReader.close();
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
            // names() lists each top-level key; each key is an idiom whose object carries p, e and
            // s strings.
            JSONArray jsonArray1 = jsonObject.names();
            for (int i=0; i<jsonArray1.length(); i++){
                JSONObject jsonObject2 = jsonObject.getJSONObject((String) jsonArray1.get(i));
                ChengYu chengYu = new ChengYu();
                chengYu.setPinyin(jsonObject2.getString("p"));
                chengYu.setExplain(jsonObject2.getString("e"));
                chengYu.setSource(jsonObject2.getString("s"));
                hashMap.put((String) jsonArray1.get(i), chengYu);
            }
        }catch (IOException | JSONException e) {
                e.printStackTrace();
            }
    }

    public static void loadData(int level) throws JSONException {
        // Cleared first so entries of a previously loaded level don't remain.
        questionList.clear();
        for (int j=0; j<levelList.get(level).length(); j++){
            JSONObject jsonObject = levelList.get(level).getJSONObject(j);
            // Each entry object needs w (text), p (position number), o (orientation) and s (show
            // mask); a missing key throws JSONException to the caller.
            questionList.add(new Question(jsonObject.getString("w"),
                    jsonObject.getInt("p"), jsonObject.getInt("o"),
                    jsonObject.getInt("s")
            ));
        }

        // Each row has exactly four cells, and the loop below reads characters 0 to 3 of each
        // entry's text.
        words = new Word[questionList.size()][4];
        int[] bnr;
        for (int t=0, elength=questionList.size(); t<elength; t++){
            bnr = NumberToBinary(questionList.get(t).getShow());
            for (int i=0; i<4; i++){
                char[] c = questionList.get(t).getWord().toCharArray();
                boolean isVertical;
                Point pos = new Point();
                // Orientation 0 means vertical; any other value means horizontal.
                if (questionList.get(t).getOrientation() == 0 ) isVertical = true;
                else isVertical = false;
                // Vertical entries step the position number down by one per character, horizontal
                // ones up by ten: p=53 vertical gives 53, 52, 51, 50, i.e. points (5,3) to (5,0);
                // p=12 horizontal gives 12, 22, 32, 42, i.e. (1,2) to (4,2).
                if (isVertical) pos = NumberToPos(questionList.get(t).getPos() - i);
                else pos = NumberToPos(questionList.get(t).getPos() + i * 10);
                // Bit i of the show mask becomes the cell state, and only cells whose bit is 1 get
                // their character as label; the others get an empty label.
                words[t][i] = new Word(isVertical, String.valueOf(c[i]),
                        pos, bnr[i],
                        bnr[i] == 1 ? String.valueOf(c[i]):"");
            }
        }

    }

    /**
     * Tens digit becomes x and units digit y, e.g. 47 gives (4,7); the num < 10 branch gives the
     * same result as the general one.
     */
    public static Point NumberToPos(int num) {
        Point point = new Point();
        if (num < 10) {
            point.x = 0;
            point.y = num;
        } else {
            point.x = num / 10;
            point.y = num % 10;
        }
        return point;
    }

    // Splits the number into its first four binary digits, left-padded with zeros
    public static int[] NumberToBinary(int number) {
        int[] bnr = new int[4];
        String p = Integer.toBinaryString(number);
        while (true) {
            if (p.length() >= 4) break;
            p = "0" + p;
        }
        // For 5, "101" pads to "0101" and gives {0,1,0,1}; for 18, "10010" is left as is and its
        // first four digits give {1,0,0,1}.
        for (int i=0; i<4; i++) bnr[i] = Integer.parseInt(p.substring(i, i+1));
        return bnr;
    }

}
