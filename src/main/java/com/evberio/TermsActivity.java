/*
 * Shows the terms of use the same way PrivacyPolicyActivity shows its policy: the shared layout,
 * then the title and body set from constants in the code.
 */
package com.evberio;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garterex.R;

/**
 * The app's terms of use (用户协议).
 */
public class TermsActivity extends AppCompatActivity {
    private static final String TITLE = "用户协议";
    /**
     * Body sections are split by blank lines. The withdrawal rules stated here are text only; this
     * screen enforces none of them.
     */
    private static final String TEXT =
            "欢迎使用本应用。使用本应用前，请您仔细阅读并同意本协议。\n\n"
            + "一、服务内容\n"
            + "本应用提供计步、打卡、任务、小游戏等服务。您完成步数、签到和任务可获得金币，金币可按应用内规则兑换为零钱并提现到已绑定的微信。\n\n"
            + "二、账号\n"
            + "首次使用时系统会为您创建账号。您可以绑定微信，绑定后才能提现。请妥善保管您的账号。\n\n"
            + "三、使用规则\n"
            + "您不得使用外挂、模拟器或其他不正当方式获取金币。发现违规的，我们有权取消相应的金币和提现资格。\n\n"
            + "四、金币与提现\n"
            + "金币和零钱的兑换比例、提现档位与次数以应用内的说明为准，每天最多提现一次。\n\n"
            + "五、协议的变更\n"
            + "本协议如有变更，我们会在应用内通知您。继续使用即表示您同意变更后的协议。";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the title and body views are looked up below.
        setContentView(R.layout.activity_policy_text);
        ((TextView) findViewById(R.id.tvPolicyTitle)).setText(TITLE);
        ((TextView) findViewById(R.id.tvPolicyText)).setText(TEXT);
    }
}
