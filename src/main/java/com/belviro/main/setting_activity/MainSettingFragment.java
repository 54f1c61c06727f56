/*
 * Builds the settings screen: a header with the current user's picture, name and role, a list of
 * entries made from the components that ComponentManager assigns to this fragment, and an exit
 * button. onCreateView binds the views and then runs initPerson, initModule and initButton in that
 * order, because initButton reads the componentParents list that initModule fills. A tap on a list
 * entry is dispatched by its tag: clear the cache, call the service line (asking for CALL_PHONE
 * first when needed), check for updates, or else open the entry's activity class. The update path
 * fetches version data and offers a dialog. It then downloads the APK on a background thread under
 * a progress dialog, whose dismissal sets the shared cancel flag. Installation starts only when
 * the file's package name and signatures match the running app.
 */
package com.belviro.main.setting_activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belviro.main.BbcApplication;
import com.belviro.main.Constants;
import com.belviro.main.R;
import com.belviro.main.activity.ActivitySettingLastExitActivity;
import com.belviro.main.activity.DetailTeacherActivity;
import com.belviro.main.activity.Login;
import com.belviro.main.common.file.FileUtil;
import com.belviro.main.common.image.GlideUtil;
import com.belviro.main.common.network.MyAsyncHttpClient;
import com.belviro.main.common.network.MyJsonResponse;
import com.belviro.main.common.util.Macro;
import com.belviro.main.common.util.ShareUtil;
import com.belviro.main.common.util.T;
import com.belviro.main.common.util.Util;
import com.belviro.main.component.ComponentManager;
import com.belviro.main.component.ComponentParent;
import com.belviro.main.manager.UserDataManager;
import com.belviro.main.model.MainButtonEntity;
import com.belviro.main.model.UpdateInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainSettingFragment extends Fragment {
    /**
     * Request code checked in onActivityResult; a RESULT_OK reply carrying this code sends the
     * user back to Login.
     */
    private final int EDIT_PSW = 789;
    @BindView(R.id.listview)
    ListView listview;


    @BindView(R.id.setting_exit)
    TextView settingExit;
    private ArrayList<ComponentParent> componentParents;
    private ArrayList<MainButtonEntity> buttonEntities;
    private SettingAdapter adapter;
    private Unbinder unbinder;
    @BindView(R.id.img_person)
    ImageView imgPerson;
    @BindView(R.id.tv_person_name)
    TextView tvPersonName;
    @BindView(R.id.tv_person_position)
    TextView tvPersonPosition;
    @BindView(R.id.layout_person)
    RelativeLayout layoutPerson;
    /**
     * Static, so every instance shares it; it is assigned in onCreateView, so the methods that use
     * it must not run before then.
     */
    private static Context mApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.main_settings, container, false);
        mApplication = BbcApplication.context;
        // Binding has to come before the init calls below, since they touch the bound views; the
        // Unbinder kept here is released in onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);
        initPerson();
        initModule();
        // initButton walks componentParents, so it must follow initModule.
        initButton();
        setExit();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picture and name are reloaded on every resume, so changes to the stored user show up
        // when the fragment becomes visible again.
        GlideUtil.showImage(mApplication, UserDataManager.getInstance().getUser().picture_url, imgPerson);
        tvPersonName.setText(UserDataManager.getInstance().getUser().name);
    }

    private void initPerson() {
        GlideUtil.showImage(mApplication, UserDataManager.getInstance().getUser().picture_url, imgPerson);
        // Parent-type apps show the user's relation in the position line; any other app type shows
        // getPosition().
        if (UserDataManager.getInstance().getAppType() == Constants.APP_PARENTS) {
            tvPersonPosition.setText(UserDataManager.getInstance().getUser().relation);
        } else {
            tvPersonPosition.setText(UserDataManager.getInstance().getUser().getPosition());
        }
        layoutPerson.setOnClickListener((view) -> {
            Intent intent = new Intent(mApplication, DetailTeacherActivity.class);
            // SINGLE_TOP stops a repeat tap from stacking a second detail screen when one is
            // already at the top of the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        });
    }

    /**
     * Turns each component into a list entry that holds its identify value as the tag, its module
     * class, its label and its icon, then attaches the adapter and the click dispatcher.
     */
    private void initButton() {
        buttonEntities = new ArrayList<>();
        for (ComponentParent component : componentParents) {
            // 初始化
            MainButtonEntity entity = new MainButtonEntity();
            entity.setTAG(component.getIdentify());
            entity.setClassname(component.getModuleClass());
            // The two service-line tags get a fixed number string added to their label after three
            // spaces; every other entry keeps the component name as it is.
            if ("tServiceHotLine".equals(component.getIdentify()) || "sServiceHotLine".equals(component.getIdentify())) {
                entity.setName(component.getName() + "   " + "0000-0000000");
            } else
                entity.setName(component.getName());
            entity.setImage(component.geticonID());
            buttonEntities.add(entity);
        }
        // 初始化数据完毕

        adapter = new SettingAdapter(BbcApplication.context, buttonEntities);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while Util.isFastDoubleClick() returns true.
                if (!Util.isFastDoubleClick()) {
                    MainButtonEntity mainButtonEntity = adapter.getItem(position);
                    Class<?> classname = mainButtonEntity.getClassname();
                    String tag = mainButtonEntity.getTAG();
                    // Each action has two tag spellings, one starting with t and one with s, and
                    // either one takes the same branch.
                    if ("tClearCache".equals(tag) || "sClearCache".equals(tag)) {
                        clear();
                    } else if ("tServiceHotLine".equals(tag) || "sServiceHotLine".equals(tag)) {
                        callTel();
                    } else if ("tCheckUpdate".equals(tag) || "sCheckUpdate".equals(tag)) {
                        checkForUpdates();
                    } else {
                        // Any other entry opens its module class and passes the entry label as the
                        // pageTitle extra.
                        Intent intent = new Intent(BbcApplication.context, classname);
                        intent.putExtra("pageTitle", mainButtonEntity.getName());
                        startActivity(intent);
                    }
                }
            }
        });
    }


    ///////////////电话///////////////////////////////////////////////////
    public static final int REQUEST_CALL_PERMISSION = 10111;

    /**
     * On API 23 and above the runtime permission is checked first; if it is missing, a request
     * goes out and dialing happens later from onRequestPermissionsResult. Below API 23 call() runs
     * directly.
     */
    private void callTel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mApplication.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                call();
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PERMISSION);
            }
        } else {
            call();
        }
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts a request and
     * returns false, so the caller has to wait for onRequestPermissionsResult.
     */
    public boolean checkPermission(String permission, int requestCode) {
        boolean granted = false;
        if (ContextCompat.checkSelfPermission(mApplication, permission) == PackageManager.PERMISSION_GRANTED) {
            granted = true;
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
        return granted;
    }

    public void call() {
        // The permission is checked again here because call() is also reached from
        // onRequestPermissionsResult.
        if (checkPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getResources().getString(R.string.call_center)));
            // 设置一个标识在Service启动Activity时有用
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The call is started from the application context, not the activity, which is why the
            // NEW_TASK flag above is required.
            mApplication.startActivity(intent);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // An empty permissions array skips the denial check and falls through to call(),
                // whose own check then decides whether to dial.
                if (permissions.length != 0) {
                    // A denial shows a toast and returns without dialing.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "请允许拨号权限后再试", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                call();
                break;
        }
    }

    //////////////////////初始化模块///////////////////////////////////////////////////////////////////////////////////////////////
    private ComponentManager componentManager;


    private void initModule() {
        componentManager = new ComponentManager(BbcApplication.context);
        // Fetches the components assigned to this screen, keyed by the fragment's fully qualified
        // class name.
        componentParents = componentManager.sycToParent(MainSettingFragment.class.getName());
        if (componentParents == null) {
        }
    }

    private void setExit() {
        settingExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mApplication, ActivitySettingLastExitActivity.class));
            }
        });
    }

    private UpdateInfo updateInfo;

    /**
     * 检查版本更新
     */
    private void checkForUpdates() {
        // Reads the installed versionCode and sends it as query parameters to the version
        // endpoint, together with the app role, device_type 2, the school id and the account id.
        PackageManager manager = mApplication.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mApplication.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = info.versionCode;
        String url = Macro.versionUrlv1 + "?app_type=" + Macro.getCurrentAppRole() + "&device_type=2&school_id=" + UserDataManager.getInstance().getCurrentSchoolId() + "&account_id=" + UserDataManager.getInstance().getUser().account_id + "&version_num=" + version;
        MyAsyncHttpClient.get(mApplication, url, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The reply is read from target: version_num, release_note, and the downloadurl of
                // the first download_list entry.
                JSONObject target = response.optJSONObject("target");
                updateInfo = new UpdateInfo();
                updateInfo.setVersionCode(target.optInt("version_num"));
                updateInfo.setChangeLogs(target.optString("release_note"));
                JSONArray downloadList = target.optJSONArray("download_list");
                JSONObject download = downloadList.optJSONObject(0);
                updateInfo.setUrl(download.optString("downloadurl"));
                // An update is offered only when the server version is strictly higher. For
                // example, installed 12 against server 13 shows the dialog, while a server value
                // of 13 against installed 13 shows the up-to-date toast.
                if (version < updateInfo.getVersionCode()) {
                    showAlertDialog();
                } else {
                    T.showShort(mApplication, "当前已经是最新版本");
                }
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(mApplication, "网络错误");
            }
        });
    }

    /**
     * Shows the release notes kept in updateInfo; confirming starts downloadApk, and cancelling
     * only closes the dialog.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("你有新版本需要更新");
        builder.setMessage(updateInfo.getChangeLogs());
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void downloadApk() {

        // Reset so that a download dismissed earlier does not stop this one at once.
        cancel = false;
        ProgressDialog pd; //进度条对话框
        pd = new ProgressDialog(getActivity());
        // Back can cancel the dialog but a touch outside cannot. Any dismissal, including the one
        // after installation starts, sets cancel, which the read loop in getFileFromServer checks
        // before each chunk.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancel = true;
            }
        });

        // Network and file work run off the main thread; pd is handed to the loop so it can report
        // progress.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String dir = getSDPath(getActivity());
                    File file = getFileFromServer(getActivity(), updateInfo.getUrl(), dir, getResources().getString(R.string.app_name) + ".apk", pd);
                    // A null file means the user dismissed the progress dialog, so there is
                    // nothing to verify, install or dismiss.
                    if (file != null) {
                        // A file whose package name or signatures differ from the running app is
                        // deleted instead of installed.
                        if (isSignedAsThisApp(mApplication, file)) {
                            installApk(file);
                        } else {
                            file.delete();
                        }
                        pd.dismiss(); //结束掉进度条对话框
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 校验下载的APK与当前应用包名和签名一致
     */
    private boolean isSignedAsThisApp(Context context, File file) {
        // Returns false when the archive cannot be parsed, carries no signatures, or declares a
        // different package name.
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            // The installed and downloaded signatures are compared as sets, so order and
            // duplicates do not matter; an installed app with no signatures also fails the check.
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装下载好的APK文件
     */
    protected void installApk(File file) {
        // Finishes the hosting activity, then opens the file with the package-archive MIME type so
        // the system installer takes it.
        getActivity().finish();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Deletes the cache directory tree, then redraws the list so the clear-cache row, whose label
     * is recomputed in SettingAdapter.getView, shows the new size.
     */
    private void clear() {
        FileUtil.deleteFile(new File(FileUtil.getCacheDir(mApplication)));
        adapter.notifyDataSetChanged();
        Toast.makeText(mApplication, "缓存清理成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取存储目录路径
     */
    public String getSDPath(Context context) {

        // Uses the external storage root when it is mounted; otherwise it falls back to the app's
        // internal files directory and creates it if absent.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        File sdDir = null;
        if (!sdCardExist) {
            sdDir = new File(context.getFilesDir().getAbsolutePath());
            if (!sdDir.exists()) {
                sdDir.mkdirs();
            }
        } else {
            sdDir = Environment.getExternalStorageDirectory();
        }

        return sdDir != null ? sdDir.toString() : "";
    }

    /**
     * Written by the progress dialog's dismiss listener on the UI thread and read by the download
     * loop on the worker thread.
     */
    private boolean cancel = false;

    /**
     * Streams the file at path into dir/fileName in 1024-byte chunks, replaces any file already
     * there, and reports the running byte count to pd.
     */
    public File getFileFromServer(Context context, String path, String dir, String fileName, ProgressDialog pd) throws Exception {
        URL url = new URL(path);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(500);
        //获取到文件的大小
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File fileDir = new File(dir);

        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        File file = new File(dir, fileName);

        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = new FileOutputStream(file);

        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];

        int len;

        int total = 0;

        // Checks cancel before writing each chunk; once it is set, the loop stops and the rest of
        // the stream is not read.
        while ((len = bis.read(buffer)) != -1) {
            if (!cancel) {// 没取消
                fos.write(buffer, 0, len);
                total += len;

                pd.setProgress(total);
            } else {
                break;
            }
        }

        fos.close();
        bis.close();
        is.close();

        // A cancelled download returns null, so the caller skips verification and installation.
        if (cancel) {
            file = null;
        }

        return file;

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the password-edit screen answers EDIT_PSW with RESULT_OK, Login is opened, the
        // stored studentId config is deleted, and the hosting activity finishes.
        if (requestCode == EDIT_PSW && resultCode == Activity.RESULT_OK) {
            Intent entry = new Intent(getActivity(), Login.class);
            startActivity(entry);
            ShareUtil.getInstance().deleteConfig("studentId");
            getActivity().finish();
        }
    }
}
