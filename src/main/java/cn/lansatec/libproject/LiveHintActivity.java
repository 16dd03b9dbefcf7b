/*
 * Shows a hint layout with two controls. Its start button opens LiveActivity and finishes this
 * screen, while its back icon only finishes it.
 */
package cn.lansatec.libproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class LiveHintActivity extends BaseActivity {
    Button mBt_startdect;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_hint);
        iv_back=findViewById(R.id.iv_back);
        mBt_startdect = findViewById(R.id.bt_startdect);
        mBt_startdect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LiveHintActivity.this,LiveActivity.class));
                // Finishing here drops this screen from the back stack, so leaving LiveActivity
                // does not return to the hint.
                finish();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is passed up without the result Intent, and this screen closes; other
        // result codes leave it open.
        if (resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
