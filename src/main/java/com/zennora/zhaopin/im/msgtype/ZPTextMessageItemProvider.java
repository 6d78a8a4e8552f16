package com.zennora.zhaopin.im.msgtype;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

/**
 * The app's template for text messages, registered in place of the kit's own.
 */
@ProviderTag(messageContent = TextMessage.class)
public class ZPTextMessageItemProvider extends TextMessageItemProvider {
}
