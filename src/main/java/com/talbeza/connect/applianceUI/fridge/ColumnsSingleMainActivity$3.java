package com.talbeza.connect.applianceUI.fridge;

import com.talbeza.commonframework.xmpp.XmppManager;

/**
 * Nothing here assigns cacheKey, so it must be set before run is called.
 */
class ColumnsSingleMainActivity$3 implements Runnable {
                        String cacheKey;

                        @Override
                        public void run() {
                            XmppManager.getInstance().requestCache(this.cacheKey);
                        }
                    }
