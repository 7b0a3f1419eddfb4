/*
 * Shows the about screen. It reuses PersonHomeActivity's view setup, sets the title, and fills a
 * text view with the installed version name read from the package manager.
 */
package com.ralbenix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbenix.R;

public class AboutActivity extends PersonHomeActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
    private String getVersionName(Context context){
        // Stays empty if the package lookup fails, so the text view then shows nothing.
        String version = "";
        PackageInfo info = null;  
        try {  
            // Looks up the fixed package name "com.ralbenix" with flags 0, not the caller's own
            // package name.
            info = context.getPackageManager().getPackageInfo("com.ralbenix", 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        } 
        return version;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setText(getString(R.string.title_about));
        TextView tv = (TextView) findViewById(R.id.id_verson_code);
        tv.setText(getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because initViews finds its views inside
        // this layout.
        setContentView(R.layout.activity_about);

        initViews();
    }

}
