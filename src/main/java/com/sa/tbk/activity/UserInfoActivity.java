/*
 * Shows and edits the signed-in user's profile as six list rows: avatar, nickname, id, gender,
 * phone and account. initEvents builds the rows from the user cached by SpUtils and sends row taps
 * to a photo picker, an edit screen, a gender popup or the binding screens. Edits wait in
 * nickName, sex and pic_1 until submit posts them as a multipart form on a worker thread. A reply
 * code of 1 goes to uiHandler, which shows a toast and calls getData to reload the user, save it
 * to SpUtils and refresh the rows. EventBus events from the binding screens trigger the same
 * reload.
 */
package com.sa.tbk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.HttpTaskHandler;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.sa.tbk.R;
import com.sa.tbk.adapter.ItemAdapter;
import com.sa.tbk.event.UserInfoChangedEvent;
import com.sa.tbk.model.ItemModel;
import com.sa.tbk.model.PersonModel;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.UIUtils;
import com.sa.tbk.utils.photo.BasePhotoCropActivity;
import com.sa.tbk.utils.photo.CropHelper;
import com.sa.tbk.utils.photo.CropParams;
import com.sa.tbk.utils.photo.FileUtils;
import com.sa.tbk.widget.SelectAreaPopupWindow;
import com.sa.tbk.widget.SelectPicPopupWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BasePhotoCropActivity {

    /**
     * Request code for the runtime camera permission, matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_CAMERA = 123;

    /**
     * Gender id chosen in the popup; submit sends it only when it is non-empty.
     */
    String sex;
    @BindView(R.id.listView)
    ListView listView;
    private String[] names = null;
    /**
     * Rows in a fixed order that other code indexes directly: 0 avatar, 1 nickname, 2 id, 3
     * gender, 4 phone, 5 account.
     */
    private List<ItemModel> list = new ArrayList<>();
    private ItemAdapter adapter;
    /**
     * Nickname returned by EditActivity; while it is null, submit leaves it out.
     */
    String nickName;
    private SelectAreaPopupWindow popupWindow;
    /**
     * Name of the cropped avatar file in the external cache directory, set in onPhotoCropped and
     * read by submit.
     */
    private String pic_1 = "";
    /**
     * Full path of the file the camera writes to; its crop cache is cleared before each capture or
     * album pick.
     */
    private String default_pic = "";
    CropParams mCropParams;

    /**
     * Avatar path or URL from the server. Values without "http" get the server base prepended
     * before display.
     */
    private String img_url = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_list);
        title.setText("个人资料");
        right_menu.setText("保存");
        right_menu.setVisibility(View.VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        EventBus.getDefault().register(this);
        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submit blocks on network I/O through execute, so it must run off the main
                // thread; its result comes back through uiHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                }).start();
            }
        });
        img_url = SpUtils.getUser(this).getUser().getUserImg();
        mCropParams = new CropParams(this);
        default_pic = FileUtils.getExternalCacheDirectory(getApplicationContext()) + "/default.jpg";
        names = getResources().getStringArray(R.array.user_info);
        // Each array entry becomes one row built from the cached user. The branch order must match
        // the indices used by onItemClick, onActivityResult, comfirmClick, getData and
        // onMessageEvent.
        for (int i = 0; i < names.length; i++) {
            ItemModel model = null;
            if (i == 0) {
                model = new ItemModel(0, names[i], R.mipmap.backgray);
                // A value containing "http" is used as a full URL; anything else, such as
                // "upload/a.jpg", is appended to the server base.
                if (img_url.contains("http")) {
                    model.setImg(img_url);
                } else {
                    model.setImg("http://203.0.113.10/" + img_url);
                }
            } else if (i == 1) {
                model = new ItemModel(0, names[i], 0);
                model.setCount(SpUtils.getUser(this).getUser().getUserNick());
            } else if (i == 2) {
                model = new ItemModel(0, names[i], 0);
                model.setCount(String.valueOf(SpUtils.getUser(this).getUser().getId()));
            } else if (i == 3) {
                model = new ItemModel(0, names[i], R.mipmap.backgray);
                // Gender code 2 shows female, 1 male and 0 undisclosed; any other code leaves the
                // row's count unset.
                if (SpUtils.getUser(this).getUser().getGender() == 2) {
                    model.setCount("女");
                } else if (SpUtils.getUser(this).getUser().getGender() == 1) {
                    model.setCount("男");
                } else if (SpUtils.getUser(this).getUser().getGender() == 0) {
                    model.setCount("保密");
                }
            } else if (i == 4) {
                model = new ItemModel(0, names[i], R.mipmap.backgray);
                model.setCount(SpUtils.getUser(this).getUser().getUserPhone());
            } else if (i == 5) {
                model = new ItemModel(0, names[i], R.mipmap.backgray);
                // An empty account number shows the not-bound label instead.
                if (!TextUtils.isEmpty(SpUtils.getUser(this).getUser().getAlipayNo())) {
                    model.setCount(SpUtils.getUser(this).getUser().getAlipayNo());
                } else {
                    model.setCount("未绑定");
                }
            }

            list.add(model);
        }
        adapter = new ItemAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    // The picture popup is created once and reused, while the gender popup is
                    // rebuilt on every tap.
                    if (selectPicPopupWindow == null) {

                        selectPicPopupWindow = new SelectPicPopupWindow(UserInfoActivity.this, itemsOnClick);
                    }
                    selectPicPopupWindow.showAsDropDown(mToolbar);
                } else if (i == 1) {
                    Intent intent = new Intent(UserInfoActivity.this, EditActivity.class);
                    // Request code 100 is matched in onActivityResult to pick up the new nickname.
                    startActivityForResult(intent, 100);
                } else if (i == 2) {

                } else if (i == 3) {
                    popupWindow = new SelectAreaPopupWindow(UserInfoActivity.this, comfirmClick);
                    popupWindow.showAsDropDown(mToolbar);
                } else if (i == 4) {
                    Intent intent = new Intent(UserInfoActivity.this, BindPhoneActivity.class);
                    UIUtils.startActivity(intent);
                } else if (i == 5) {
                    Intent intent = new Intent(UserInfoActivity.this, BindZFBActivity.class);
                    UIUtils.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result returned with RESULT_OK is applied. The name is kept for the next submit
        // and shown in row 1 at once, before any server round trip.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            nickName = data.getStringExtra("name");
            list.get(1).setCount(data.getStringExtra("name"));
            adapter.notifyDataSetChanged();
        }
    }

    private Bitmap bitmap;

    /**
     * Handles the gender popup's buttons. Confirm copies the popup's current id into sex for
     * submit and its name into row 3; cancel only closes the popup.
     */
    private View.OnClickListener comfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();

            switch (v.getId()) {
                case R.id.btn_cancel:
                    popupWindow.dismiss();
                    break;
                case R.id.btn_confirm:
                    sex = popupWindow.getmCurrentProviceId();
                    list.get(3).setCount(popupWindow.getmCurrentProviceName());
                    adapter.notifyDataSetChanged();
                    popupWindow.dismiss();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Reloads the user from the server and replaces the user inside the model cached by SpUtils.
     * It then rewrites rows 0, 1, 3, 4 and 5 from that cached copy and leaves row 2 as built in
     * initEvents.
     */
    private void getData() {
        String url = "http://203.0.113.10/user";
        RequestParams params = new RequestParams(this);
        params.addHeader("api_key", SpUtils.getApiKey(this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // Gson maps the whole response onto PersonModel.UserBean, so the user's fields
                // must sit at the top level of the reply.
                PersonModel.UserBean user = new Gson().fromJson(jsonObject.toJSONString(), PersonModel.UserBean.class);

                img_url = user.getUserImg();
                PersonModel model = SpUtils.getUser(UserInfoActivity.this);
                model.setUser(user);
                // Saving before the loop lets the rows read the new values back through
                // SpUtils.getUser, the same source initEvents used.
                SpUtils.saveUser(UserInfoActivity.this, model);
                for (int i = 0; i < list.size(); i++) {
                    ItemModel model1 = list.get(i);
                    if (i == 0) {
                        if (img_url.contains("http")) {
                            model1.setImg(img_url);
                        } else {
                            model1.setImg("http://203.0.113.10/" + img_url);
                        }
                    }
                    if (i == 1) {
                        model1.setCount(SpUtils.getUser(UserInfoActivity.this).getUser().getUserNick());
                    }
                    if (i == 3) {
                        if (SpUtils.getUser(UserInfoActivity.this).getUser().getGender() == 2) {
                            model1.setCount("女");
                        } else if (SpUtils.getUser(UserInfoActivity.this).getUser().getGender() == 1) {
                            model1.setCount("男");
                        } else if (SpUtils.getUser(UserInfoActivity.this).getUser().getGender() == 0) {
                            model1.setCount("保密");
                        }
                    }
                    if (i == 4) {
                        model1.setCount(SpUtils.getUser(UserInfoActivity.this).getUser().getUserPhone());
                    }
                    if (i == 5) {
                        if (!TextUtils.isEmpty(SpUtils.getUser(UserInfoActivity.this).getUser().getAlipayNo())) {
                            model1.setCount(SpUtils.getUser(UserInfoActivity.this).getUser().getAlipayNo());
                        } else {
                            model1.setCount("未绑定");
                        }
                    }
                }
                // A single notify after all rows are updated redraws the list once.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Failures are only passed to the base callback; the rows keep their current
                // values.
                super.onFailure(errorCode, msg);
            }
        });
    }


    /**
     * Builds a form holding only the fields the user changed: userNick from nickName, gender from
     * sex, and the avatar file named by pic_1. The file part is skipped if the file no longer
     * exists on disk.
     */
    private void submit() {
        String url = "http://203.0.113.10/user";
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(nickName)) {
            builder.addFormDataPart("userNick", nickName);
        }
        if (!TextUtils.isEmpty(sex)) {
            builder.addFormDataPart("gender", sex);
        }
        if (!TextUtils.isEmpty(pic_1)) {
            File file = new File(FileUtils.getExternalCacheDirectory(getApplicationContext()) + "/" + pic_1);
            if (file.exists()) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                builder.addFormDataPart("file", file.getName(), fileBody);
            }
        }
        RequestBody requestBody = builder.build();

        // The post authenticates with the same api_key header that getData's GET uses.
        Request request = new Request.Builder()
                .addHeader("api_key", SpUtils.getApiKey(this))
                .url(url)
                .post(requestBody)
                .build();

        try {
            // execute blocks this worker thread until the reply arrives.
            Response response = client.newCall(request).execute();
            String jsonString = response.body().string();
            Log.d("aaa", " upload jsonString =" + jsonString);

            JSONObject jsonObject = JSONObject.parseObject(jsonString);
            // Code 1 means success. Other codes get no further handling, and I/O and runtime
            // errors caught below are only logged.
            int status = jsonObject.getInteger("code");
            if (status == 1) {
                // The toast and the reload must happen on the main thread, so the server's message
                // goes to uiHandler instead of touching views here.
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("msg", jsonObject.getString("msg"));
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
            }
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "upload failed ", e);

        }
    }

    /**
     * One client is reused for every submit call.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Built during field initialisation on the main thread, so handleMessage runs there. A message
     * with what equal to 1 carries the server's msg text.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    Toast.makeText(UserInfoActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Reloading after a successful save brings the cached user and the rows in
                    // line with the server.
                    getData();
                    break;
                default:
                    break;

            }

        }
    };

    private SelectPicPopupWindow selectPicPopupWindow;
    /**
     * Handles the picture popup. Taking a photo needs the camera permission on Android 6.0 and
     * later, while an album pick does not. Both paths clear the old crop file first so a stale
     * image is not reused.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            selectPicPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int checkCameraPermission = ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA);
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            // The permission request is asynchronous; camera is started from
                            // onRequestPermissionsResult once access is granted, so this path
                            // returns without opening it.
                            ActivityCompat.requestPermissions(UserInfoActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_CAMERA);
                            return;
                        } else {
                            CropHelper.clearCachedCropFile(default_pic);
                            camera();
                        }
                    } else {
                        CropHelper.clearCachedCropFile(default_pic);
                        camera();
                    }
                    break;
                case R.id.btn_pick_photo:
                    CropHelper.clearCachedCropFile(default_pic);
                    startActivityForResult(CropHelper.buildAlbumIntent(mCropParams), REQUEST_ALBUM);
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CAMERA:
                // An empty grantResults, which the platform returns when the request is
                // interrupted, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CropHelper.clearCachedCropFile(default_pic);
                    camera();
                } else {
                    // Permission Denied
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public CropParams getCropParams() {
        // Returns the params created in initEvents; it is null before then, which onDestroy
        // checks.
        return mCropParams;
    }

    /**
     * 拍照获取图片
     */
    private void camera() {
        // The file must exist before a content uri can be issued for it. A creation failure is
        // only printed and the capture still starts.
        File tempFile = new File(default_pic);
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Lollipop on, the camera gets a FileProvider content uri with read access granted,
        // and the uri is kept in mCropParams so onPhotoCropped decodes from it. Older versions
        // pass whatever uri CropParams already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCropParams.uri = FileProvider.getUriForFile(this, "com.sa.tbk.fileProvider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropParams.uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropParams.uri);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        bitmap = CropHelper.decodeUriAsBitmap(this, mCropParams.uri);
        pic_1 = FileUtils.getFileName();
        createFile(FileUtils.getExternalCacheDirectory(getApplicationContext()) + "/" + pic_1);
        list.get(0).setImg("file://" + FileUtils.getExternalCacheDirectory(getApplicationContext()) + "/" + pic_1);
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        }).start();
    }

    public String getTime() {

        // Whole seconds since the epoch as text; for example 1234567890123 ms gives "1234567890".
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.valueOf(time);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfoChangedEvent event) {
        // Type 1 carries a new phone for row 4 and type 2 a new account for row 5. Every event, of
        // any type, is followed by a full reload from the server.
        if (event.getType() == 1) {
            list.get(4).setCount(event.getContent());
        } else if (event.getType() == 2) {
            list.get(5).setCount(event.getContent());
        }
        getData();
    }

    private void createFile(String file_path) {
        // Replaces any file at the path with bitmap compressed as JPEG at quality 100, so bitmap
        // must already be decoded. An I/O failure is only printed, and the file keeps whatever had
        // been written.
        File f = new File(file_path);
        if (f.exists()) {
            f.delete();
        }
        try {
            f.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCropCancel() {
        Toast.makeText(UserInfoActivity.this, "已取消裁剪!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCropFailed(String message) {
        Toast.makeText(UserInfoActivity.this, "裁剪失败！" + message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match initEvents, removes the HTTP task keyed by
        // HTTP_TASK_KEY and deletes the camera file's crop cache. The null check skips that
        // deletion if initEvents never ran.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(default_pic);
        }
    }
}
