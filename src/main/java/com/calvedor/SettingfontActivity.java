/*
 * Lets the user pick one of four font sizes, indexed 0 to 3, from four rows on a settings screen.
 * onClick maps each row to an index, and setFontsize shows only that row's arrow, saves the index
 * under Global.FONTSIZE_DEFAULT and copies it into the Global singleton's fontSize_default.
 * initData reads that field on start to mark the current choice. The screen also holds an ExitView
 * click listener that blanks the stored user name and token.
 */
package com.calvedor;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnovel.news.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.utils.CommonTools;
import com.calvedor.utils.ExitView;
import com.calvedor.utils.Global;
import com.calvedor.utils.Utils;

public class SettingfontActivity extends BaseActivity implements View.OnClickListener{
    TextView taskbar_text;
    LinearLayout fontSize1L,fontSize2L,fontSize3L,fontSize4L;
    ImageView font_size1_arrow,font_size2_arrow,font_size3_arrow,font_size4_arrow;
    TextView right_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fontsize);
        initView();
        initData();
    }
    private void initView(){
        taskbar_text = (TextView) findViewById(R.id.taskbar_text);
        taskbar_text.setText(R.string.title_fontsize);
        fontSize1L = (LinearLayout) findViewById(R.id.setting_font_size1);
        fontSize2L = (LinearLayout) findViewById(R.id.setting_font_size2);
        fontSize3L = (LinearLayout) findViewById(R.id.setting_font_size3);
        fontSize4L = (LinearLayout) findViewById(R.id.setting_font_size4);
        font_size1_arrow = (ImageView) findViewById(R.id.font_size1_arrow);
        font_size2_arrow = (ImageView) findViewById(R.id.font_size2_arrow);
        font_size3_arrow = (ImageView) findViewById(R.id.font_size3_arrow);
        font_size4_arrow = (ImageView) findViewById(R.id.font_size4_arrow);
        fontSize1L.setOnClickListener(this);
        fontSize2L.setOnClickListener(this);
        fontSize3L.setOnClickListener(this);
        fontSize4L.setOnClickListener(this);
        // Both title controls close the screen with a plain finish, without the slide animation
        // that the back key adds.
        findViewById(R.id.titleExist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.titleExist1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initData(){
        // Marks the size already held in Global and, through setFontsize, writes it back to
        // preferences as well.
        setFontsize(Global.getInstance().fontSize_default);
    }
    /**
     * Marks and stores the selected font size.
     * @param defaultzize font size index, 0 to 3
     */
    private void setFontsize(int defaultzize){
        // The cases differ only in which arrow stays visible; the preference and the Global field
        // are written together so later reads from either agree. An index outside 0 to 3 matches
        // no case and changes nothing.
        switch (defaultzize){
            case 0:
                font_size1_arrow.setVisibility(View.VISIBLE);
                font_size2_arrow.setVisibility(View.GONE);
                font_size3_arrow.setVisibility(View.GONE);
                font_size4_arrow.setVisibility(View.GONE);
                Utils.savePreference(this, Global.FONTSIZE_DEFAULT, defaultzize);
                Global.getInstance().fontSize_default = defaultzize;
                break;
            case 1:
                font_size1_arrow.setVisibility(View.GONE);
                font_size2_arrow.setVisibility(View.VISIBLE);
                font_size3_arrow.setVisibility(View.GONE);
                font_size4_arrow.setVisibility(View.GONE);
                Utils.savePreference(this, Global.FONTSIZE_DEFAULT, defaultzize);
                Global.getInstance().fontSize_default = defaultzize;
                break;
            case 2:
                font_size1_arrow.setVisibility(View.GONE);
                font_size2_arrow.setVisibility(View.GONE);
                font_size3_arrow.setVisibility(View.VISIBLE);
                font_size4_arrow.setVisibility(View.GONE);
                Utils.savePreference(this, Global.FONTSIZE_DEFAULT, defaultzize);
                Global.getInstance().fontSize_default = defaultzize;
                break;
            case 3:
                font_size1_arrow.setVisibility(View.GONE);
                font_size2_arrow.setVisibility(View.GONE);
                font_size3_arrow.setVisibility(View.GONE);
                font_size4_arrow.setVisibility(View.VISIBLE);
                Utils.savePreference(this, Global.FONTSIZE_DEFAULT, defaultzize);
                Global.getInstance().fontSize_default = defaultzize;
                break;

        }
    }
    private ExitView exit;
    /**
     * Exit view clicks: the exit button shows a toast, overwrites USER_NAME and TOKEN_CHAOTAO with
     * empty strings so no saved login remains, and dismisses the view.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){ public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                CommonTools.showShortToast(SettingfontActivity.this, "退出成功");
                Utils.savePreference(SettingfontActivity.this,Global.USER_NAME,"");
                Utils.savePreference(SettingfontActivity.this,Global.TOKEN_CHAOTAO,"");
                Utils.getPreference(SettingfontActivity.this, Global.USER_NAME, "");
                exit.dismiss();
                break;
            case R.id.btn_cancel:
                dismissDialog(R.id.btn_cancel);
                break;
            default:
                break;
        }
    }};
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide pair applies to the closing transition
        // that finish has just started.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Row ids map in layout order to indices 0 to 3; any other view id is ignored.
        switch (v.getId()){
            case R.id.setting_font_size1:
                setFontsize(0);
                break;
            case R.id.setting_font_size2:
                setFontsize(1);
                break;
            case R.id.setting_font_size3:
                setFontsize(2);
                break;
            case R.id.setting_font_size4:
                setFontsize(3);
                break;
        }
    }
}
