/*
 * Runs the app's main screen: three fragments (home page, camera, personal) sit in a
 * NoScrollViewPager and are switched only through the bottom tab layouts, each of which calls
 * setTabSelected to move the pager and recolor the home and personal tab icons and labels. The
 * first tab comes from the launching intent's "index" extra. The camera tab opens only when a user
 * id is stored in the "user" preferences; otherwise the user is sent to LoginActivity and this
 * screen finishes. Each onResume checks five runtime permissions and asks for them as a group if
 * any is missing, and the back key goes through a press-twice-to-exit check.
 */
package com.example.zrzr.traffichiddenhandpat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zrzr.traffichiddenhandpat.activity.user.LoginActivity;
import com.example.zrzr.traffichiddenhandpat.base.BaseActivity;
import com.example.zrzr.traffichiddenhandpat.customview.NoScrollViewPager;
import com.example.zrzr.traffichiddenhandpat.fragment.CameraFragment;
import com.example.zrzr.traffichiddenhandpat.fragment.HomePageFragment;
import com.example.zrzr.traffichiddenhandpat.fragment.PersonalFragment;
import com.example.zrzr.traffichiddenhandpat.quanxian.PermissionsChecker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//写入权限
    };
    private List<Fragment> fragments = new ArrayList<>();
    private HomePageFragment homePageFragment;
    private CameraFragment cameraFragment;
    private PersonalFragment personalFragment;
    private FragmentPagerAdapter fragmentPagerAdapter;
    /**
     * Tab to show first; 0 is home, 1 camera, 2 personal, matching the order in which the
     * fragments are added to the list below.
     */
    private int index = 0;
    private ImageView ivSy;
    private TextView tvSy;
    private ImageView ivGr;
    private TextView tvGr;

    private LinearLayout homepage;
    private LinearLayout personal;
    private LinearLayout camera;
    private LinearLayout activityMain;
    /**
     * Stored login id, read once in initView; an empty string means no one is logged in, so a
     * login made elsewhere is seen only when this activity is created again.
     */
    private String userId;
    private NoScrollViewPager viewpager;

    @Override
    protected int setLayoutID() {
        return R.layout.activity_main;
    }

    //管理系统权限对象

    private PermissionsChecker mPermissionsChecker;

    private static final int REQUEST_CODE = 0; // 请求码

    /**
     * The views and the adapter must be set up before setTabSelected runs, because that method
     * moves the pager and changes the tab icons and labels.
     */
    @Override
    public void initView() throws Exception {
        setStatusBarColor(getResources().getColor(R.color.celestial_blue));
        SharedPreferences loginPreferences = getSharedPreferences("user", MODE_PRIVATE);
        userId = loginPreferences.getString("userId", "");
        // Lets callers open a given tab; a value other than 0, 1 or 2 matches no case in
        // setTabSelected, so the pager stays on its first page and the tabs keep the layout's own
        // styling.
        index = getIntent().getIntExtra("index", 0);
        activityMain = (LinearLayout) findViewById(R.id.activity_main);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // With a limit of 3 and only three pages, every fragment stays created once it is built
        // instead of being destroyed when it leaves the screen.
        viewpager.setOffscreenPageLimit(3);
        homepage = (LinearLayout) findViewById(R.id.homepage);
        personal = (LinearLayout) findViewById(R.id.personal);
        camera = (LinearLayout) findViewById(R.id.camera);

        ivSy = (ImageView) findViewById(R.id.iv_sy);
        tvSy = (TextView) findViewById(R.id.tv_sy);
        ivGr = (ImageView) findViewById(R.id.iv_gr);
        tvGr = (TextView) findViewById(R.id.tv_gr);

        homePageFragment = new HomePageFragment();
        cameraFragment = new CameraFragment();
        personalFragment = new PersonalFragment();
        fragments.add(homePageFragment);
        fragments.add(cameraFragment);
        fragments.add(personalFragment);

        // Serves fragments straight from the list, so the list order fixes each tab's page
        // position.
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewpager.setAdapter(fragmentPagerAdapter);
        setTabSelected(index);
        homepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(0);
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera tab needs a login; because userId is read only in initView, this
                // check uses the value from when this screen was created.
                if (userId.equals("")){
                    Intent intent=new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("index" ,0);
                    startActivity(intent);
                    // Finishing removes this instance from the back stack, so leaving the login
                    // screen does not return to it.
                    MainActivity.this.finish();
                }else {
                    setTabSelected(1);
                }
            }
        });
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(2);
            }
        });
        //---------------------------实例化---------------------
        mPermissionsChecker = new PermissionsChecker(this); // 实例

    }
    //sha1获取
    public static String sHA1(Context context) {
        try {
            // Reads the app's own signing certificates; only the first one is hashed.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns the signed byte into 0-255 before hex conversion, e.g.
                // byte -1 becomes 255 and prints as FF rather than a sign-extended value.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // Pads single-digit values, so 0x0A prints as 0A and every byte takes exactly two
                // characters.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the colon the loop adds after the last byte; a 20-byte SHA-1 digest gives 20
            // pairs joined by 19 colons, 59 characters in all.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails or the SHA1 digest is unavailable, so callers
        // must allow for null.
        return null;
    }

    /**
     * Moves the pager and restyles the tabs; only the home and personal tabs have icon and text
     * views here, so for tab 1 both show their unselected image and aluminum color.
     */
    private void setTabSelected(int i) {
        switch (i) {
            case 0:
                viewpager.setCurrentItem(0);
                ivSy.setImageResource(R.drawable.shoutwo);
                ivGr.setImageResource(R.drawable.perone);
                tvSy.setTextColor(getResources().getColor(R.color.picton_blue));
                tvGr.setTextColor(getResources().getColor(R.color.aluminum));
                break;
            case 1:
                viewpager.setCurrentItem(1);
                ivSy.setImageResource(R.drawable.shouone);
                ivGr.setImageResource(R.drawable.perone);
                tvSy.setTextColor(getResources().getColor(R.color.aluminum));
                tvGr.setTextColor(getResources().getColor(R.color.aluminum));
                break;
            case 2:
                viewpager.setCurrentItem(2);
                ivSy.setImageResource(R.drawable.shouone);
                ivGr.setImageResource(R.drawable.pertwo);
                tvSy.setTextColor(getResources().getColor(R.color.aluminum));
                tvGr.setTextColor(getResources().getColor(R.color.picton_blue));
                break;
        }
    }

    /**
     * Back presses go to exit() without calling super.onKeyDown; all other keys keep their default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private long exitTime = 0;

    /**
     * Two back presses within 2000 ms end the process: a press at t=10000 shows the toast and
     * stores 10000; a second press at t=11500 gives 1500, not over 2000, so System.exit runs; a
     * second press at t=12500 would give 2500 and only show the toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            //真正退出程序的执行方法
            System.exit(0);
        }
    }

    //    权限申请开始
    @Override
    protected void onResume() {
        // Runs on every resume, so the permission dialog comes back each time the user returns
        // with one of the permissions still denied.
        super.onResume();
        //权限缺失判断
        if(!checkPremission()){
            requestPremission();
        }
    }
    /*
    权限申请判断
     */
    private boolean checkPremission(){
        //动态6.0以上才需要动态申请
        if(Build.VERSION.SDK_INT>=23){
            //进入的时候逐个判断权限

            int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Returns false if any one of storage read, storage write, camera, fine location or
            // coarse location is not granted; below API 23 permissions are granted at install
            // time, so it returns true.
            int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cm = checkSelfPermission(Manifest.permission.CAMERA);
            int location=checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse=checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            //判断申请权限的情况
            if(writeStorage != PackageManager.PERMISSION_GRANTED || readStorage != PackageManager.PERMISSION_GRANTED
                    || cm != PackageManager.PERMISSION_GRANTED
                    || location!=PackageManager.PERMISSION_GRANTED
                    || coarse!=PackageManager.PERMISSION_GRANTED){
                //false 缺失权限
                return false;
            }
        }
        //true 不缺失权限
        return true;
    }
    /*
    权限申请
     */
    private void requestPremission(){
        //动态6.0以上才需要动态申请
        if(Build.VERSION.SDK_INT>=23){
            //进入的时候逐个判断权限
            int readStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            // Repeats the same five checks and, if any is missing, requests all five together with
            // request code 1, including those already granted.
            int writeStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cm = checkSelfPermission(Manifest.permission.CAMERA);
            int location=checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse=checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            //判断申请权限的情况
            if(writeStorage != PackageManager.PERMISSION_GRANTED || readStorage != PackageManager.PERMISSION_GRANTED
                    || cm != PackageManager.PERMISSION_GRANTED
                    || location!=PackageManager.PERMISSION_GRANTED
                    || coarse!=PackageManager.PERMISSION_GRANTED){
                //执行请求权限
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
                        ,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);

            }
        }
    }
//    权限申请结束

}
