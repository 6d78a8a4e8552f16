package com.zennora.zhaopin.im.msgtype;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.widget.provider.PrivateConversationProvider;

/**
 * The app's template for rows of one-to-one conversations, registered in place of the kit's own.
 */
@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class ZPPrivateConversationProvider extends PrivateConversationProvider {
}
