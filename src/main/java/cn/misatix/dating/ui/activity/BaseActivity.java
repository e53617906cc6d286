package cn.misatix.dating.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;

/**
 * The app's plain base screen: sets the content view and the status bar mode, then initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int contentView();

    public boolean isLightMode() {
        return false;
    }

    public abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView());
        BarUtils.setStatusBarLightMode(this, isLightMode());
        initView(savedInstanceState);
    }
}
