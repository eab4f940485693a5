/*
 * Runs the main screen, a tabbed pager of ten ringtone categories. onCreate works in a fixed
 * order: it requests the window feature, sets the layout, asks for permissions, wires the views,
 * then loads the banner ad. The ad step also starts a 30-second countdown held in static fields,
 * so every instance shares one timer and one timeUp flag; isTimeUp and resetAdTimer read and
 * restart them. Two header images open the favourites and downloads screens, and destroying the
 * activity stops song_service.
 */
package com.lorratra.godringtone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorratra.godringtone.Fragment.OneFragment;
import com.lorratra.godringtone.Fragment.SeventhFragment;
import com.lorratra.godringtone.Fragment.SixthFragment;
import com.lorratra.godringtone.Fragment.eightFragment;
import com.lorratra.godringtone.Fragment.fifthFragment;
import com.lorratra.godringtone.Fragment.forthFragment;
import com.lorratra.godringtone.Fragment.nineFragment;
import com.lorratra.godringtone.Fragment.secondFragment;
import com.lorratra.godringtone.Fragment.tenthFragment;
import com.lorratra.godringtone.Fragment.thirdFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView favouriteButton;
    AdRequest adRequest;

    private AdView adView;
    /**
     * The timer is static so that a new instance can find and cancel the timer started by an
     * earlier one.
     */
    public static CountDownTimer adTimer;
    public static boolean timeUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, which is why this call comes first in
        // onCreate.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_main);

        requestPermissions();

        initViews();
        loadAds();
    }

    void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);

        favouriteButton = (ImageView) findViewById(R.id.imgFvrt);

        tabLayout.setupWithViewPager(viewPager);

        // The font is applied only after setupWithViewPager, because the tab views do not exist
        // before that.
        applyTabFont(tabLayout);

        favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Activity_fvrt.class);
                startActivity(intent);
            }
        });

        ImageView imgdownloads= (ImageView) findViewById(R.id.imgdownloads);
        imgdownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MainActivity.this,ActivityMySong.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Walks the TabLayout's own view tree: child 0 holds one ViewGroup per tab, and each
     * AppCompatTextView found in a tab gets the asset font and mixed case. The casts assume
     * exactly this nesting.
     */
    protected void applyTabFont(TabLayout tabLayout) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof AppCompatTextView) {
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/futura_bt_medium.ttf");
                    ((TextView) tabViewChild).setTypeface(typeface);
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }
    }

    /**
     * The order of the addFragment calls sets the tab order. For example, index 0 is OneFragment,
     * titled "Shree Ganesh", and there are ten pages in total.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.addFragment(new OneFragment(), "Shree Ganesh");
        fragmentAdapter.addFragment(new secondFragment(), "Swaminarayan");
        fragmentAdapter.addFragment(new thirdFragment(), "Sai Baba");
        fragmentAdapter.addFragment(new forthFragment(), "Lord Shiva");
        fragmentAdapter.addFragment(new fifthFragment(), "Shree Krishna");
        fragmentAdapter.addFragment(new SixthFragment(), "Hanuman");
        fragmentAdapter.addFragment(new SeventhFragment(), "Shri Ram");
        fragmentAdapter.addFragment(new eightFragment(), "Ramdev Pir");
        fragmentAdapter.addFragment(new nineFragment(), "Shreenathji");
        fragmentAdapter.addFragment(new tenthFragment(), "Mataji");
        viewPager.setAdapter(fragmentAdapter);
    }

    /**
     * Keeps two parallel lists, fragments and titles. addFragment appends to both at once, so an
     * index always pairs a page with its title.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public FragmentAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in setupViewPager; position runs from 0 to getCount()-1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the playback service so that audio does not keep playing after this screen is
        // gone.
        stopService(new Intent(MainActivity.this,song_service.class));
        super.onDestroy();
    }
    /**
     * If any of the four permissions is missing, all four are requested together under request
     * code 1.
     */
    void requestPermissions(){
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED
                ||ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_SETTINGS)||
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.READ_PHONE_STATE)){
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS,
                        Manifest.permission.READ_PHONE_STATE
                },1);
            }
        }
    }
    /**
     * Only request code 1, used by requestPermissions, is expected here; the result is only logged
     * and changes no state.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
        switch(requestCode){
            case 1:
                if(permissions.length == 1 &&
                        permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED&&
                        permissions.length==2&&
                        permissions[1] == Manifest.permission.READ_EXTERNAL_STORAGE &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED&&
                        permissions.length==3&&
                        permissions[2] == Manifest.permission.WRITE_SETTINGS &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED&&
                        permissions.length==4&&
                        permissions[3] == Manifest.permission.READ_PHONE_STATE &&
                        grantResults[3] == PackageManager.PERMISSION_GRANTED&&
                        grantResults[3] == PackageManager.PERMISSION_GRANTED){
                    Log.e("pe","yes");
                }else{
                    Log.e("pe","no");
                }
                break;
            default:
                Log.e("pe1","no1");
        }
    }

    /**
     * Loads the banner into the adView from the layout, then restarts the shared countdown.
     */
    public void loadAds(){
        adRequest=new AdRequest.Builder().build();
        adView=(AdView)findViewById(R.id.adView);
        adView.loadAd(adRequest);

        // A timer left by an earlier instance is cancelled, so it cannot set timeUp early.
        if(adTimer!=null)
            adTimer.cancel();
        // 30000 ms total with a 1000 ms interval gives about 30 ticks before onFinish sets timeUp.
        adTimer=new AdTimer(30000,1000);
        adTimer.start();
    }

    // Sets timeUp once the countdown has run out
    public class AdTimer extends CountDownTimer{

        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeUp=true;
            Log.e("time","off");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick writes false, so timeUp stays false for as long as a countdown is running.
            timeUp=false;
            Log.e("timer","on");
        }
    }

    /**
     * Reads the static flag, which stays true from the end of a countdown until the next reset or
     * restart.
     */
    public boolean isTimeUp(){
        return timeUp;
    }

    /**
     * Clears the flag and starts a fresh 30-second countdown. adTimer must be non-null, so loadAds
     * has to run first.
     */
    public void resetAdTimer(){
        timeUp=false;
        adTimer.cancel();
        adTimer=new AdTimer(30000,1000);
        adTimer.start();

    }

}
