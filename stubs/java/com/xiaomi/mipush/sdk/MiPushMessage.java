// Stands in for Xiaomi push MiPushMessage.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
