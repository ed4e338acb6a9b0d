/*
 * Test screen that shows only the test_fit_screen layout, for checking the layout on a device.
 */
package yh.basegame;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garterex.R;

public class TestFitScreenActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_fit_screen);
    }
}
