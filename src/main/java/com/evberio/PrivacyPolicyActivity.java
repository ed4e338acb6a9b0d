/*
 * Shows the privacy policy as text built into the code. onCreate sets the shared
 * activity_policy_text layout, then fills its title and body views from the two constants.
 * TermsActivity uses the same layout and ids with its own text.
 */
package com.evberio;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garterex.R;

/**
 * The app's privacy policy (隐私政策).
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    private static final String TITLE = "隐私政策";
    /**
     * Sections are split by blank lines ("\n\n"). Changing the policy means editing this constant,
     * since no resource holds it.
     */
    private static final String TEXT =
            "欢迎使用本应用。我们重视您的个人信息保护，请您仔细阅读本政策。\n\n"
            + "一、我们收集的信息\n"
            + "1. 步数信息：为统计您每天的步数，我们读取手机的计步传感器数据。\n"
            + "2. 账号信息：您绑定微信时，我们获取您的微信昵称、性别和头像，用于显示您的资料和提现。\n"
            + "3. 设备与网络信息：为保证服务正常运行，我们会获取网络状态等必要信息。\n\n"
            + "二、信息的使用\n"
            + "我们仅将上述信息用于计步、金币与提现、任务和提醒等本应用的功能，不会出售您的个人信息。\n\n"
            + "三、权限说明\n"
            + "1. 身体活动权限：用于读取计步数据。\n"
            + "2. 通知权限：用于显示常驻步数通知以及签到、餐补、红包雨等提醒，您可以在设置中关闭。\n\n"
            + "四、信息的保存与删除\n"
            + "您的信息保存在我们的服务器上。您可以随时联系我们删除您的账号及相关信息。\n\n"
            + "五、政策的更新\n"
            + "本政策如有更新，我们会在应用内通知您。继续使用即表示您同意更新后的政策。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_text);
        ((TextView) findViewById(R.id.tvPolicyTitle)).setText(TITLE);
        ((TextView) findViewById(R.id.tvPolicyText)).setText(TEXT);
    }
}
