/*
 * Entry screen with two ways to add a friend: from phone contacts or through a search screen. The
 * contacts route needs the READ_CONTACTS permission. If the permission is already held,
 * AddContactActivity opens right away. Otherwise it is requested with code 5, and
 * onRequestPermissionsResult opens the screen or shows a toast.
 */
package com.hello.octopus.controller.person;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.utils.ActivityUtils;

public class AddFriendActivity extends BaseActivity {
    private TextView tv_contact, et_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        showNav(true, "添加好友");
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        et_nickname = (TextView) findViewById(R.id.et_nickname);
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddContactActivity reads the contacts provider, so the permission is checked
                // before switching to it.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 5 is the value onRequestPermissionsResult matches to continue
                    // this flow.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},
                            5);
                }else{
                    ActivityUtils.switchTo(activity, AddContactActivity.class);
                }
            }
        });
        et_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.switchTo(activity, SearchFriendActivity.class);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (grantResults == null) {
            return;
        }
        switch (requestCode) {
            case 5:
                // Only one permission was requested, so index 0 holds its result. An empty array,
                // which is what a cancelled dialog gives, falls to the toast.
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.
                        PERMISSION_GRANTED) {
                    ActivityUtils.switchTo(activity, AddContactActivity.class);
                }else{
                    Toast.makeText(activity, "没有读取通讯录，请手动打开权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
