/*
 * Shows scanned QR text that this app does not handle itself, along with a caution notice and a
 * button that copies the text to the clipboard. The text arrives in the "qr_result" intent extra
 * and is read once in startEvent. startEvent also sets up the top bar, whose left icon closes the
 * screen.
 */
package com.brilaria.zxy.presentation.scenes.tool;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.brilaria.zxy.R;
import com.brilaria.zxy.presentation.base.BaseActivity;
import com.brilaria.zxy.presentation.widget.TopBar;

public class QRErrorActivity extends BaseActivity {

    /**
     * Fixed caution text shown below the result.
     */
    public static final String NOTICE = "当前扫描结果非本应用提供，请谨慎使用";
    @BindView(R.id.top_bar)
    public TopBar mTopBar;
    @BindView(R.id.scan_result)
    public TextView resultTextView;
    @BindView(R.id.notice)
    public TextView notice;
    @BindView(R.id.btn_paste)
    public TextView btnPaste;

    @Override
    protected void startEvent() {
        mTopBar.setTitle("扫描结果");
        mTopBar.setLeftIcon(getDrawable(R.drawable.icon_arrow_left));
        mTopBar.setOnLeftIconClickListener(new TopBar.OnItemClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the extra is missing, the result view stays empty.
        String result = getIntent().getStringExtra("qr_result");
        resultTextView.setText(result);
        resultTextView.setTextColor(getResources().getColor(R.color.text_normal_color));
        btnPaste.setTextColor(getResources().getColor(R.color.themeColor));
        btnPaste.setText("复制文本内容");
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text the view currently shows, which is the extra read in startEvent.
                clipboardManager.setText(resultTextView.getText());
                Toast.makeText(QRErrorActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
        notice.setText(NOTICE);
        notice.setTextColor(getResources().getColor(R.color.text_enable_color));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.view_scan_error;
    }
}
