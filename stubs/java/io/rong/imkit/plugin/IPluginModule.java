// Stand-in for RongCloud IMKit 2.x io.rong.imkit.plugin.IPluginModule (not served): one input-bar
// plugin (a titled button and what it does).
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.rong.imkit.RongExtension;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment fragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
