// Stand-in for RongCloud IMKit 2.x io.rong.imkit.IExtensionModule (not served): a module that offers
// plugins (buttons) to the input bar.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType type);
}
