/*
 * Subclasses JCommonService unchanged, giving JPush a service declared in the app's package.
 */
package com.zendatec.housekeeping.control;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
