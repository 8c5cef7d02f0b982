/*
 * Runs the app's settings screen. onCreate wires each row: three switches for sound, shake and
 * auto-save that flip a flag kept in SPUtil, a camera-permission row, links to the feedback,
 * policy, clause and personalisation screens, and a share row. The share row copies the installed
 * APK on an IO thread and hands it to a share intent on the main thread. The camera row is hidden
 * once the permission is granted, and a permission request started here is finished in
 * onRequestPermissionsResult. Six switch labels are set in code, in Chinese or English, from the
 * device language.
 */
package com.ixleto.qrcodescan;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixleto.qrcodescan.models.SPUtil;
import com.ixleto.qrcodescan.models.Utils;
import com.ixleto.qrcodescan.utils.AlertDialog;
import com.ixleto.qrcodescan.utils.FileUtils;
import com.ixleto.qrcodescan.utils.IntentUtils;
import com.ixleto.qrcodescan.utils.PackageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends Activity {
    private ImageView mToggleSoundIV;
    private ImageView mToggleShakeIV;
    private ImageView mSaveRecordIV;
    private ImageView mBackIV;
    /**
     * Shared by every switch listener. It is built in onCreate under the store name "qrcode"
     * before any listener is attached, so each read and write goes to that one store.
     */
    public SPUtil spUtil = null;
    private RelativeLayout quanxianRl;//权限该行布局
    private View hengxianQuanxianView;//权限横线，权限项的上面根据权限情况动态显示
    private RelativeLayout mGeXingHuaRL;//个性化布局
    private View hengxianGxhView;//个性化下面的横线
    /**
     * Tags the camera request made from the permission dialog, so onRequestPermissionsResult can
     * pick out its result.
     */
    private static final int REQUEST_CODE_CAMERA = 1026;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: Android rejects a window feature request once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake while this screen is in the foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.settings);
        mToggleSoundIV = findViewById(R.id.toggle_sound);
        spUtil = new SPUtil(this, "qrcode");
        RelativeLayout feedbackRl = findViewById(R.id.setting_feedback);
        feedbackRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingsActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
        mBackIV = findViewById(R.id.back);
        mBackIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //权限
        quanxianRl = findViewById(R.id.rl_setting_quanxian);
        hengxianQuanxianView = findViewById(R.id.id_heng_quanxian);
        quanxianRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When camera access is missing, a dialog that cannot be cancelled explains why it
                // is needed. Only its confirm button goes on to the system permission prompt.
                if(!checkCameraPermission()){//没有时，弹窗提示引导设置权限
                    new AlertDialog(SettingsActivity.this).builder()        //弹窗说明该权限的使用场景
                            .setCancelable(false)
                            .setNewFormat().setHeightWrapContent().hidePrivacyAndUserClause()
                            .setTitle("相机权限使用说明")
                            .setMsg("请允许使用“相机”权限，以便您正常使用二维码扫描功能！\n")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<String> mPermissionList = new ArrayList<String>();
                                    mPermissionList.add(Manifest.permission.CAMERA);
                                    // Copies the one-item list into the String array that
                                    // requestPermissions takes. The list holds only CAMERA.
                                    String[] per=new String[mPermissionList.size()];
                                    mPermissionList.toArray(per);
                                    // The grant or denial comes back asynchronously in
                                    // onRequestPermissionsResult, matched by REQUEST_CODE_CAMERA.
                                    SettingsActivity.this.requestPermissions(per,REQUEST_CODE_CAMERA);//回调onRequestPermissionsResult
                                }
                            }).show();


                }else{
                    // The permission is already granted, so the dialog only informs the user. Its
                    // confirm button does nothing beyond closing it.
                    new AlertDialog(SettingsActivity.this).builder()
                            .setCancelable(true)
                            .setNewFormat().setHeightWrapContent().hidePrivacyAndUserClause()
                            .setTitle("温馨提示")
                            .setMsg("“相机”权限已获取，您可以正常使用二维码扫描功能！\n")
                            .setPositiveButton("确定", new OnClickListener() {
                                @Override
                                public void onClick(View v) {}
                            }).show();
                }

            }
        });
        // Checked once at creation. Apart from this, only a granted result in
        // onRequestPermissionsResult hides the row and its divider.
        if(checkCameraPermission()){//有时，隐藏
            quanxianRl.setVisibility(View.GONE);
            hengxianQuanxianView.setVisibility(View.GONE);
        }
        mToggleSoundIV = findViewById(R.id.toggle_sound);
        // The switch image starts from the stored flag, not from the layout's default background.
        if (!spUtil.getSound()) {
            mToggleSoundIV.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mToggleSoundIV.setBackgroundResource(R.drawable.toggle_on);
        }
        mToggleSoundIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tap reads the stored flag rather than the image, then shows and stores its
                // opposite. For example, stored false gives toggle_on and setSound(true). The
                // picture therefore follows the preference even if the two started out different.
                if (!spUtil.getSound()) {
                    mToggleSoundIV.setBackgroundResource(R.drawable.toggle_on);
                    spUtil.setSound(true);
                } else {
                    mToggleSoundIV.setBackgroundResource(R.drawable.toggle_off);
                    spUtil.setSound(false);
                }
            }
        });
        mSaveRecordIV = findViewById(R.id.toggle_save_record);
        // Same pattern as the sound switch, for the flag that controls auto-saving scan records.
        if (!spUtil.getSaveRecord()) {
            mSaveRecordIV.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mSaveRecordIV.setBackgroundResource(R.drawable.toggle_on);
        }
        mSaveRecordIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!spUtil.getSaveRecord()) {
                    mSaveRecordIV.setBackgroundResource(R.drawable.toggle_on);
                    spUtil.setSaveRecord(true);
                } else {
                    mSaveRecordIV.setBackgroundResource(R.drawable.toggle_off);
                    spUtil.setSaveRecord(false);
                }
            }
        });
        TextView mPrivacyBtn = findViewById(R.id.privacy_btn);
        mPrivacyBtn.setLinksClickable(true);
        mPrivacyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Returns early when Utils reports a fast repeat tap, so one tap opens only one
                // policy screen.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent;
                // Utils.isUseNewPolicy picks which of the two policy screens opens. Both are
                // started the same way.
                if (Utils.isUseNewPolicy()) {
                    intent = new Intent(SettingsActivity.this, PolicyActivity.class);
                } else {
                    intent = new Intent(SettingsActivity.this, PrivacyActivity.class);
                }
                startActivity(intent);
            }
        });
        TextView mClauseBtn = findViewById(R.id.clause_btn);
        mClauseBtn.setLinksClickable(true);
        mClauseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same repeat-tap guard as the privacy link.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(SettingsActivity.this, UserClauseActivity.class);
                startActivity(intent);
            }
        });
        mGeXingHuaRL=findViewById(R.id.setting_gexinghua);
        hengxianGxhView=findViewById(R.id.id_heng_gexinghua);
        mGeXingHuaRL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent=new Intent(SettingsActivity.this,GeXingHuaActivity.class);
                startActivity(intent);
            }
        });
        mToggleShakeIV=findViewById(R.id.toggle_shake);
        // Same read-then-flip pattern as the other switches, for the shake flag.
        if (!spUtil.getShake()) {
            mToggleShakeIV.setBackgroundResource(R.drawable.toggle_off);
        } else {
            mToggleShakeIV.setBackgroundResource(R.drawable.toggle_on);
        }
        mToggleShakeIV.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                if (!spUtil.getShake()) {
                    mToggleShakeIV.setBackgroundResource(R.drawable.toggle_on);
                    spUtil.setShake(true);
                } else {
                    mToggleShakeIV.setBackgroundResource(R.drawable.toggle_off);
                    spUtil.setShake(false);
                }
            }
        });
        RelativeLayout sendRl = findViewById(R.id.setting_send);
        sendRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The repeat-tap guard keeps a second tap from starting a second copy while one is
                // still in progress.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // Shown before the work is subscribed. Both the success and the error consumer
                // dismiss it, so it closes whatever the outcome.
                final ProgressDialog progressDialog = new ProgressDialog(SettingsActivity.this);
                progressDialog.setMessage("正在准备文件...");
                progressDialog.show();
                Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                        // Looks up this app's own package. The "storage" entry of the returned map
                        // is cast to String and used as the path of the installed APK.
                        HashMap<String, Object> infoMap = PackageUtils.getAppInfo(SettingsActivity.this,
                                SettingsActivity.this.getApplication().getPackageName(), false);
                        File apkFile = new File((String) infoMap.get("storage"));
                        // Target is <external files dir>/apk/<app_name>.apk. For example, an
                        // app_name of "Scan" gives .../files/apk/Scan.apk, and each share reuses
                        // that one name.
                        File shareFile = new File(SettingsActivity.this.getExternalFilesDir(null),
                                "apk/" + SettingsActivity.this.getResources().getString(R.string.app_name) + ".apk");
                        // Removes the copy from an earlier share so the new copy starts from an
                        // empty file.
                        if (shareFile.exists()) {
                            shareFile.delete();
                        }
                        // Creates the apk folder on first use, so the copy has a directory to
                        // write into.
                        if (!shareFile.getParentFile().exists()) {
                            shareFile.getParentFile().mkdirs();
                        }
                        // Any exception thrown here, or in the lookup above, is turned by
                        // Observable.create into onError and reaches the Throwable consumer below.
                        FileUtils.copyFileUsingStream(apkFile, shareFile);
                        // Emits exactly one file and then completes, so the success consumer runs
                        // at most once per tap.
                        emitter.onNext(shareFile);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                progressDialog.dismiss();
                                // A missing file ends the flow quietly, after the dialog has
                                // already been dismissed.
                                if (file == null || !file.exists()) {
                                    return;
                                }

                                // The authority is the package name plus ".myprovider". It must
                                // match the FileProvider declared for the app, or getUriForFile
                                // throws.
                                Uri uri = FileProvider.getUriForFile(SettingsActivity.this,
                                        SettingsActivity.this.getApplication().getPackageName() + ".myprovider", file);
                                // shareApkFile reports whether a share could be started. On false
                                // the user is told that no app can share the file.
                                boolean success = IntentUtils.shareApkFile(SettingsActivity.this, uri);
                                if (!success) {
                                    Toast.makeText(SettingsActivity.this, "无可提供分享功能的应用", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The APK lookup or copy failed: close the dialog and say so.
                                progressDialog.dismiss();
                                Toast.makeText(SettingsActivity.this, "文件准备失败，请重试~", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
        // Only the language code is compared: "zh" in any region selects the Chinese texts, and
        // every other language gets English.
        boolean isZh = TextUtils.equals(Locale.getDefault().getLanguage(), "zh");
        setText(isZh);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Sets only the six switch labels and descriptions. All other text on the screen comes from
     * the layout.
     */
    private void setText(boolean isZh) {
            TextView mSaveRecordTv = findViewById(R.id.tv_floating_save_record);
            TextView mSaveRecordDescTv = findViewById(R.id.tv_save_record_desc);
            TextView mShakeTv = findViewById(R.id.tv_floating_shake);
            TextView mShakeDescTv = findViewById(R.id.tv_shake_desc);
            TextView mSoundTv = findViewById(R.id.tv_floating_sound);
            TextView mSoundDescTv = findViewById(R.id.tv_sound_desc);
        if (isZh) {
            mSaveRecordTv.setText("自动保存");
            mSaveRecordDescTv.setText("自动保存扫描记录");
            mShakeTv.setText("震动");
            mShakeDescTv.setText("打开扫描成功时的震动提示功能");
            mSoundTv.setText("音效");
            mSoundDescTv.setText("打开扫描成功时的声音提示功能");
        } else {
            mSaveRecordTv.setText("Auto save");
            mSaveRecordDescTv.setText("Auto save scan records.");
            mShakeTv.setText("Shaking");
            mShakeDescTv.setText("Open shaking tips when scan successfully.");
            mSoundTv.setText("Sound");
            mSoundDescTv.setText("Open sound tips when scan successfully.");
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkCameraPermission() {
        // Returns true only when CAMERA is granted; any other result counts as not granted.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_CODE_CAMERA is handled; any other request code falls through with no
        // effect.
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // Asks the system again for the current state rather than reading grantResults, so
                // the decision reflects what is actually granted now.
                if(!checkCameraPermission()){//未获取“相机”权限，引导用户到系统设置开启
                    // This dialog cannot be cancelled, so the user must choose either "allow" or
                    // "still don't allow".
                    new AlertDialog(this).builder()
                            .setCancelable(false)
                            .setHeightWrapContent().hidePrivacyAndUserClause()
                            .setTitle("温馨提示")
                            .setMsg("为了正常的使用二维码扫描功能，需征求您的允许，获得以下权限：\n"
                                    +(!checkCameraPermission()?"相机摄像头权限，用于扫描二维码。\n":""))
                            .setPositiveButton("允许", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Shows a long hint naming the Permissions entry before
                                    // leaving, so the user knows what to switch on in system
                                    // settings.
                                    Utils.popLongShow(SettingsActivity.this, "应用缺少必要的权限！请点击\"权限\"，打开\"相机\"权限。");
                                    //显示系统的“应用详情”页面，由用户开启权限
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // A "package:" URI naming this app makes
                                    // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own
                                    // details page.
                                    Uri uri = Uri.parse("package:" + SettingsActivity.this.getPackageName());
                                    intent.setData(uri);
                                    SettingsActivity.this.startActivity(intent);
                                }
                            }).setNegativeButton("仍然不允许", new OnClickListener() {
                        @Override
                        public void onClick(View v) {}
                    }).show();
                }else{//已获取，收起权限条目
                    // The grant arrived, so the permission row and its divider are hidden just as
                    // onCreate does when access is already granted.
                    quanxianRl.setVisibility(View.GONE);
                    hengxianQuanxianView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
