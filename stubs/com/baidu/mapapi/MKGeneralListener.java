// Stand-in for the Baidu Map SDK (not the real SDK): engine state callbacks given to BMapManager.init.
// The stand-in has no key check and no network of its own, so it never calls them.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
