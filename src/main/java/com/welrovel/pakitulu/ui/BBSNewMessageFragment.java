/*
 * Lets the user compose a message-board post with a name, a text and an optional picture, then
 * sends it as an authorized request. onCreateView binds the progress views through
 * ProgressFragment, routes picture clicks to ClickDispatcher and observes the view model's login
 * state. submit reads both inputs and posts them to msg/create with the token and any picture, and
 * BooleanResultCallback reports the result to the view model. onActivityResult stores the picked
 * image in pictureFile, and pictureIsTemp records whether the fragment made that file.
 */
package com.welrovel.pakitulu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.welrovel.pakitulu.R;

import api.ApiConfig;
import api.Resource;

import dagger.android.support.AndroidSupportInjection;

import config.CSHelperConfig;

import app.http.HttpUtils;
import app.http.RequestBuilder;
import app.http.UrlBuilder;

import app.ui.ClickDispatcher;
import app.ui.FragmentObserver;
import app.ui.ProgressFragment;

import app.account2.BooleanResultCallback;
import app.account2.MainViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class BBSNewMessageFragment extends ProgressFragment {
    public static final int INITIAL_VALUE = 0;

    public MainViewModel viewModel;
    public EditText nameInput;
    public EditText messageInput;
    public File pictureFile;
    public boolean pictureIsTemp = false;

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so viewModel is set before any later lifecycle
        // method uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bbs_new_message, container, false);
        bindViews(
                root,
                R.id.loading,
                R.id.error,
                R.id.btn_ok
        );

        nameInput = root.findViewById(R.id.name);
        messageInput = root.findViewById(R.id.msg);

        root.findViewById(R.id.pic)
                .setOnClickListener(new ClickDispatcher(BBSNewMessageFragment.this));

        // The flag is true only on a fresh creation, not after the fragment is restored.
        viewModel.getLoginState(savedInstanceState == null)
                .observe(getViewLifecycleOwner(), new FragmentObserver(this));
        return root;
    }

    @Override
    public void submit() {
        super.submit();
        String name = nameInput.getText().toString();
        String message = messageInput.getText().toString();
        // The request is built only when the login-state LiveData holds no value; otherwise submit
        // sends nothing.
        if (viewModel.getLoginState(true).getValue() == null) {
            // Loading is posted before the token check. With no token it is replaced by a Failure
            // carrying error_not_logged_in.
            viewModel.loginResult.postValue(new Resource.Loading<>());
            String token = viewModel.repository.getToken();
            if (token != null) {
                UrlBuilder urlBuilder = ApiConfig.getInstance(viewModel.context).buildRequest();
                RequestBuilder request = new RequestBuilder(urlBuilder);
                request.method = 2;
                // The endpoint path is appended to the base URL that ApiConfig builds.
                urlBuilder.uriBuilder.appendEncodedPath("msg/create");
                RequestBuilder authorized = request.authorize(1, token);
                authorized.addParam("name", name);
                authorized.addParam("msg", message);
                // The picture goes under the part name "attachment" with the fixed file name
                // msg_attachment.jpg, whatever the picked file is called. The params map is created
                // on first use.
                if (pictureFile != null) {
                    if (authorized.params == null) {
                        authorized.params = new HashMap<>();
                    }
                    authorized.params.put("attachment", new RequestBuilder.UploadPart("msg_attachment.jpg", pictureFile));
                }
                // The request goes out without blocking here, and BooleanResultCallback delivers
                // its outcome to the view model.
                HttpUtils.send(authorized, new BooleanResultCallback(viewModel));
            } else {
                viewModel.loginResult.postValue(new Resource.Failure<>(R.string.error_not_logged_in));
            }
        }
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        ImageView contentView = requireView().findViewById(R.id.pic);
        // Only request code 1 with Activity.RESULT_OK and a non-null data URI is
        // handled. Everything else leaves the current picture unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // On KitKat and later the picked content is copied through the content
                    // resolver into the cache dir, so pictureFile is a file the fragment owns and
                    // may delete later.
                    if (CSHelperConfig.isApiAtLeast(Build.VERSION_CODES.KITKAT)) {
                        // Android 4.4 or later, Content Provider.
                        InputStream input = null;
                        FileOutputStream output = null;
                        File file = null;
                        try {
                            input = requireContext().getContentResolver().openInputStream(uri);
                            // The file name is temp_bbs_msg, a generated middle and .jpg, so
                            // earlier copies are not overwritten.
                            file = File.createTempFile("temp_bbs_msg", ".jpg", requireContext().getCacheDir());
                            output = new FileOutputStream(file);

                            int read;
                            byte[] buffer = new byte[4096];
                            // Copies in 4096-byte chunks until read returns -1 at the end of the
                            // stream, writing only the bytes read each time.
                            while ((read = input.read(buffer)) != -1)
                                output.write(buffer, 0, read);

                            // The earlier picture is deleted only if it was this fragment's own
                            // copy; a path taken from the media store is left in place.
                            if (pictureFile != null && pictureIsTemp) {
                                pictureFile.delete();
                            }
                            pictureFile = file;
                            pictureIsTemp = true;

                            Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath());
                            contentView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A copy that broke off is removed, and the user is told the picture
                            // was not taken.
                            if (file != null && file != pictureFile) {
                                file.delete();
                            }
                            // The user is shown error_action_failed, and the previous picture
                            // stays selected.
                            setStateWithResource(7, R.string.error_action_failed);
                        } finally {
                            // Both streams are closed whether or not the copy succeeded.
                            try {
                                if (input != null) input.close();
                                if (output != null) output.close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                        // Api < KitKat, Original method.
                        String[] cols = {MediaStore.Images.Media.DATA};
                        // Before KitKat the URI is resolved through the MediaStore DATA column,
                        // and that path is used directly as pictureFile, with pictureIsTemp false
                        // so the file is never deleted here.
                        Cursor cursor = requireContext().getContentResolver().query(uri, cols, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            String filePath = cursor.getString(cursor.getColumnIndex(cols[0]));
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            contentView.setImageBitmap(bitmap);
                            cursor.close();
                            pictureFile = new File(filePath);
                            pictureIsTemp = false;
                        }
                    }
                }
            }
        }
    }
}
