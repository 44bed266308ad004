/*
 * Stand-in for the agoo push SDK's service on the ACCS channel (org.android.agoo.accs.AgooService):
 * the channel's service that takes agoo's own messages. No agoo channel runs here; the ACCS
 * dispatch only asks whether its context is this service.
 */
package org.android.agoo.accs;

import com.taobao.accs.base.TaoBaseService;

public abstract class AgooService extends TaoBaseService {
}
