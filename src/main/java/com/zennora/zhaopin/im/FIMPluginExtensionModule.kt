/*
 * Extension module whose plugin list holds only an image plugin for every conversation type. The
 * type argument is ignored, and a new list is built on each call.
 */
package com.zennora.zhaopin.im

import io.rong.imkit.DefaultExtensionModule
import io.rong.imkit.plugin.IPluginModule
import io.rong.imkit.plugin.ImagePlugin
import io.rong.imlib.model.Conversation

class FIMPluginExtensionModule : DefaultExtensionModule() {

    override fun getPluginModules(type: Conversation.ConversationType?): List<IPluginModule> {
        val pluginModules = mutableListOf<IPluginModule>()
        pluginModules.add(ImagePlugin())
        return pluginModules
    }
}
