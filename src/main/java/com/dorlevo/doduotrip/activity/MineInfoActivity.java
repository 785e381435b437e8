/*
 * Lets the user view and edit a profile record received in the launching Intent, switching between
 * two fragments in one container and replacing the avatar by camera or gallery, then crop and
 * upload. The record (mineInfo) reaches both fragments through one argument Bundle and is handed
 * back with result code 0 when the user confirms or presses back. The avatar path runs from
 * showPhotoDialog to the external camera or picker (request 0 or 1), then cropImage (request 2),
 * then onActivityResult and uploadAvatar. The upload's response writes the server photo path into
 * mineInfo via updateInfo. photoFileName links the camera request to its result and is kept across
 * recreation through the saved instance state.
 */
package com.dorlevo.doduotrip.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevo.doduotrip.R;
import com.dorlevo.doduotrip.base.BaseActivity;
import com.dorlevo.doduotrip.bean.AvatarBitmapBean;
import com.dorlevo.doduotrip.bean.MineInfoBean;
import com.dorlevo.doduotrip.fragment.PersonalFragment;
import com.dorlevo.doduotrip.fragment.PreferenceFragment;
import com.dorlevo.doduotrip.http.GsonErrorListener;
import com.dorlevo.doduotrip.http.GsonRequest;
import com.dorlevo.doduotrip.utils.NetUtil;
import com.dorlevo.doduotrip.utils.SingleRequestQueue;
import com.dorlevo.doduotrip.utils.SystemController;
import com.dorlevo.doduotrip.utils.UserNameUtils;
import com.dorlevo.doduotrip.view.CircleImageViewRound;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MineInfoActivity extends BaseActivity {

    private PersonalFragment personalFragment;
    private PreferenceFragment preferenceFragment;
    private FragmentManager fragmentManager;
    /**
     * Holds the transaction begun by showFragment; hideFragments adds its hide operations to this
     * same object, so it is only meaningful between beginTransaction and commit.
     */
    private FragmentTransaction transaction;

    private RelativeLayout confirmLayout, preferenceTab, personalTab;

    private TextView cameraText, galleryText;

    private AlertDialog photoDialog;
    private CircleImageViewRound avatarView;
    private ImageView personalIndicator, preferenceIndicator;
    /**
     * Profile record from the launching Intent; edited in place by updateInfo and returned as the
     * "mineInfoContext" extra on confirm or back.
     */
    private MineInfoBean.ContentBean mineInfo;
    /**
     * Name of the camera output file in the external storage root; set when the camera is launched
     * and read again when request 0 returns, which is why it is saved in onSaveInstanceState.
     */
    private String photoFileName = null;

    /**
     * 切换Fragment
     */
    private void showFragment(int index) {
        // 获取事物
        transaction = fragmentManager.beginTransaction();
        // Index 0 (and -1) shows the preference fragment, 1 the personal fragment; any other value
        // commits a transaction with no operations, leaving the current fragment as it is.
        switch (index) {
            case -1:
            case 0:
                // 隐藏其他Fragment
                hideFragments();
                // A fragment is added to info_layout on its first display and only shown
                // afterwards, so each instance is attached once and keeps its state while hidden.
                if (preferenceFragment.isAdded()) {
                    transaction.show(preferenceFragment);
                } else {
                    transaction.add(R.id.info_layout, preferenceFragment);
                }
                break;
            case 1:
                // 隐藏其他Fragment
                hideFragments();
                if (personalFragment.isAdded()) {
                    transaction.show(personalFragment);
                } else {
                    transaction.add(R.id.info_layout, personalFragment);
                }
                break;
        }// end switch
        transaction.commit();
    }

    /**
     * Without a network connection only a toast appears and nothing is sent. The request carries
     * the cropped avatar as a Base64 JPEG string plus fixed terminal, user type and suffix values.
     */
    private void uploadAvatar(Bitmap bitmap) {
        if (NetUtil.isNetworkAvailable(activity)) {
            showLoading();
            // encodeBitmap also displays the image; it returns null for a null bitmap or a failed
            // compression, and that null is then put into the map as photoStr.
            String photoStr = encodeBitmap(bitmap);
            Map<String, String> params = new HashMap<String, String>();

            params.put("param.terminal", "2");
            params.put("param.userType", "tel");
            params.put("param.userName", UserNameUtils.getInstance(activity).getUserName());
            params.put("param.photoSuffix", "jpg");

            params.put("param.photoStr", photoStr);
            String upload_avatar_url = "http://203.0.113.10/travel/app/uploadPhoto_User.action";

            SingleRequestQueue.getRequestQueue(activity).add(
                    new GsonRequest(upload_avatar_url, params,
                            AvatarBitmapBean.class,
                            new Response.Listener<AvatarBitmapBean>() {

                                @Override
                                public void onResponse(
                                        AvatarBitmapBean response) {
                                    // On success only the head portrait of mineInfo changes; the
                                    // other three updateInfo arguments are null and leave sex,
                                    // preference and budget untouched.
                                    hideLoading();
                                    updateInfo(null, null, null, response.getPhotoPath());
                                }
                            }, new GsonErrorListener(activity) {
                        @Override
                        public void onGsonError(VolleyError error) {
                            // A failed request only dismisses the loading indicator; mineInfo
                            // keeps its old head portrait.
                            hideLoading();
                        }
                    }));

        } else {
            hideLoading();
            SystemController.showToast(activity, "网络连接出错啦！");
        }
    }

    /**
     * Compresses at JPEG quality 100 into memory and Base64-encodes the resulting bytes.
     */
    private String encodeBitmap(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream out = null;
        if (bitmap == null) {
        } else {
            try {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // written bytes after close.
                byte[] encode = out.toByteArray();

                // Side effect: the compressed JPEG bytes are also loaded into avatarView through
                // Glide, after onActivityResult already set the cropped bitmap.
                Glide.with(activity).load(encode).asBitmap().into(avatarView);

                // Base64.DEFAULT wraps long output into lines, so the string sent as photoStr
                // contains line breaks.
                result = Base64.encodeToString(encode, Base64.DEFAULT);
            } catch (IOException e) {
            } finally {
                if (null != out) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Null when bitmap is null or an IOException cut the steps above short.
        return result;
    }

    /**
     * Shows the head portrait URL from mineInfo, using the default avatar both while loading and
     * on failure, with Glide's disk cache kept for every image variant.
     */
    private void loadHeadPortrait() {
        Glide.with(activity).load(mineInfo.getHeadPortrait()).asBitmap()
                .placeholder(R.drawable.defualt_avatar).error(R.drawable.defualt_avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(avatarView);
    }

    @SuppressWarnings("deprecation")
    private void bindListeners() {

        preferenceTab.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // Indicator visibility and fragment index change together: the preference tab
                // pairs with index 0, the personal tab with index 1.
                preferenceIndicator.setVisibility(View.VISIBLE);
                personalIndicator.setVisibility(View.INVISIBLE);
                showFragment(0);
            }
        });
        personalTab.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                preferenceIndicator.setVisibility(View.INVISIBLE);
                personalIndicator.setVisibility(View.VISIBLE);
                showFragment(1);
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showPhotoDialog();

            }
        });

        confirmLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                Bundle bundle = new Bundle();
                // The possibly edited record goes back under the key it arrived with; result code
                // 0 is the same value that onBackPressed and finishWithLogoff set.
                bundle.putSerializable("mineInfoContext", mineInfo);
                resultIntent.putExtras(bundle);
                setResult(0, resultIntent);
                finish();
            }
        });
    }

    /**
     * 隐藏Fragment
     */
    private void hideFragments() {
        if (personalFragment.isAdded()) {
            transaction.hide(personalFragment);
        }
        if (preferenceFragment.isAdded()) {
            transaction.hide(preferenceFragment);
        }
    }

    private void showPhotoDialog() {
        // A new dialog is built on each avatar tap; its content view is set after show(), and the
        // two option views are then looked up in that layout.
        photoDialog = new AlertDialog.Builder(this).create();
        photoDialog.show();
        Window window = photoDialog.getWindow();
        window.setContentView(R.layout.view_choose_photo);

        cameraText = (TextView) window.findViewById(R.id.take_photo);
        galleryText = (TextView) window.findViewById(R.id.pick_photo);

        cameraText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent takeCamera = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The current time in milliseconds prefixes the name, so each capture gets its own
                // file; the camera writes its image there rather than returning it in the result.
                photoFileName = System.currentTimeMillis() + "_doduo.jpg";
                takeCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoFileName)));
                // Request code 0 is matched in onActivityResult, which rebuilds the same File from
                // photoFileName to crop it.
                startActivityForResult(takeCamera, 0);
                photoDialog.dismiss();
            }
        });

        galleryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
                albumIntent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // Request code 1: the chosen image's Uri comes back through data.getData().
                startActivityForResult(albumIntent, 1);
                photoDialog.dismiss();
            }
        });
    }


    /**
     * Starts the crop action on the given image with a square 4:4 frame scaled to 150x150 pixels;
     * return-data asks for the bitmap in the result extras under "data", which is read back for
     * request code 2.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);// 裁剪框比例
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);// 直接返回bitmap
        startActivityForResult(intent, 2);// 启动裁剪
    }


    /**
     * Each null argument leaves its field unchanged, so callers pass only what changed; mineInfo
     * is modified in place and reaches the caller only when this activity returns it.
     */
    public void updateInfo(String sex, String preference, String budget, String headPortrait) {
        if (sex != null) {
            mineInfo.setSex(sex);
        }

        if (preference != null) {
            mineInfo.setPreference(preference);
        }

        if (budget != null) {
            mineInfo.setBudget(budget);
        }

        if (headPortrait != null) {
            mineInfo.setHeadPortrait(headPortrait);
        }
    }

    @Override
    protected void initViews() {

        avatarView = (CircleImageViewRound) findViewById(R.id.account_avatar_view);
        preferenceTab = (RelativeLayout) findViewById(R.id.main_tab_within);
        personalTab = (RelativeLayout) findViewById(R.id.main_tab_overseas);
        preferenceIndicator = (ImageView) findViewById(R.id.main_tab_within_indicator);
        personalIndicator = (ImageView) findViewById(R.id.main_tab_overseas_indicator);

        confirmLayout = (RelativeLayout) findViewById(R.id.confirm_layout);

        // The launching Intent must carry "mineInfoContext": loadHeadPortrait dereferences
        // mineInfo right away.
        Intent intent = getIntent();
        mineInfo = (MineInfoBean.ContentBean) intent
                .getSerializableExtra("mineInfoContext");
        fragmentManager = getSupportFragmentManager();

        personalFragment = new PersonalFragment();
        preferenceFragment = new PreferenceFragment();
        // A single Bundle is the arguments for both fragments, so both receive the record under
        // the same key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("mineInfoContext", mineInfo);
        personalFragment.setArguments(bundle);
        preferenceFragment.setArguments(bundle);
        loadHeadPortrait();
        bindListeners();
        // Starts on the preference fragment.
        showFragment(0);

    }

    /**
     * Ends the screen with result code 0 and a "logoff" flag instead of the record, so the caller
     * can tell a logoff apart from a normal return.
     */
    public void finishWithLogoff() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("logoff", true);
        setResult(0, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera branch checks RESULT_OK; the picker and crop branches depend on data
        // being non-null instead.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // The camera wrote to the file named by photoFileName, which onCreate restores if the
            // activity was recreated in the meantime.
            cropImage(Uri.fromFile(new File(Environment
                    .getExternalStorageDirectory(), photoFileName)));
        } else if (1 == requestCode) {
            // 得到图片的全路径
            if (data != null) {
                cropImage(data.getData());
            }
        } else if (2 == requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Bitmap returned by the crop action because cropImage set return-data.
                Bitmap bitmap = bundle.getParcelable("data");
                avatarView.setImageBitmap(bitmap);
                // Any exception from encoding or queuing the upload is discarded; the avatar
                // already shows the cropped image.
                try {
                    uploadAvatar(bitmap);
                } catch (Exception e) {

                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back behaves like the confirm button, returning mineInfo with result code 0.
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mineInfoContext", mineInfo);
        resultIntent.putExtras(bundle);
        setResult(0, resultIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate; initViews looks its views up by id, so the
        // content view must already exist when it runs.
        setContentView(R.layout.activity_mineinfo);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera file name so request 0 can still locate the photo after the
            // activity was destroyed while the camera was open.
            photoFileName = savedInstanceState.getString("photoFileName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFileName", photoFileName);
    }

}
