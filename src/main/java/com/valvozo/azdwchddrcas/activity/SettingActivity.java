/*
 * Settings screen that stores two preferences: auto-update under SP_AUTO_UPDATE, default false,
 * and the temperature unit under TempModel, default true. The switch writes its state on every
 * toggle. showTempSetting pre-checks one of two check boxes from the stored unit; each box writes
 * its own value and unchecks the other, so the pair acts as a single choice. Dismissing the dialog
 * always shows a toast, whether or not the unit changed.
 */
package com.valvozo.azdwchddrcas.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.util.StatusBarUtil;
import com.valvozo.azdwchddrcas.view.BaseDaliog;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout btn_auto;
    RelativeLayout btn_temp;
    Switch swt_autoUpdate;
    TextView txt_versionName;
    public static final String SP_AUTO_UPDATE = "sp_autoUpdate";
    ImageView img_back;
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        btn_auto = (RelativeLayout) findViewById(R.id.btn_auto);
        btn_temp = (RelativeLayout) findViewById(R.id.btn_temp);
        txt_versionName = (TextView) findViewById(R.id.txt_versionName);
        swt_autoUpdate = (Switch) findViewById(R.id.swt_autoUpdate);
        btn_auto.setOnClickListener(this);
        btn_temp.setOnClickListener(this);

        StatusBarUtil.setStatusBarMode(this,false,R.color.normal_text_color_black);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        // A failed version lookup is caught, and the label keeps its layout text.
        try{
            txt_versionName.setText("V " + AppUtils.getAppVersionName());
            txt_versionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showLong("已经是最新版本");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // The stored state is applied before the listener is attached, so this setChecked does not
        // write it back.
        swt_autoUpdate.setChecked(SPUtils.getInstance().getBoolean(SP_AUTO_UPDATE,false));
        swt_autoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put(SP_AUTO_UPDATE,isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (btn_auto == v){

        }

        if (btn_temp == v){
            showTempSetting();
        }

        if (img_back == v){
            finish();
        }
    }


    public void showTempSetting() {
        // true checks che_sheshi and false checks che_huashi; a missing key counts as true.
        boolean tempModel =   SPUtils.getInstance().getBoolean("TempModel", true);
        dialog = new BaseDaliog(SettingActivity.this, R.style.dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                ToastUtils.showLong("温度单位设置将在下一次重新启动应用生效");
            }
        });
        View view = getLayoutInflater().inflate(R.layout.dial_temp, null);
        final LinearLayout btn_sheshi = (LinearLayout) view.findViewById(R.id.btn_sheshi);

        final LinearLayout btn_huashi = (LinearLayout) view.findViewById(R.id.btn_huashi);
        final CheckBox che_sheshi = (CheckBox) view.findViewById(R.id.check_sheshi);
        final CheckBox che_huashi = (CheckBox) view.findViewById(R.id.check_huashi);
        if(tempModel){
            che_sheshi.setChecked(true);
            che_huashi.setChecked(false);


        }else{
            che_sheshi.setChecked(false);
            che_huashi.setChecked(true);
        }

        // Each box writes the preference at once and sets both boxes itself. Tapping the
        // already-checked box toggles it off, then this listener checks it again, so it stays
        // checked.
        che_sheshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put("TempModel",true);
                che_sheshi.setChecked(true);
                che_huashi.setChecked(false);

            }
        });
        che_huashi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.getInstance().put("TempModel",false);
                che_sheshi.setChecked(false);
                che_huashi.setChecked(true);
            }
        });
        dialog.show();
        dialog.setContentView(view);
    }
}
