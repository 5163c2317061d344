/*
 * Host callbacks that refresh the album title, toggle the photo and star more-menus, and report
 * the clear-all state.
 */
package com.talletia.xinghomecloud.xhcc.ui.main.local.interf;

public interface LocalAlbumFragmentCallback {

    public void updateTitle();

    public void updateTitleString(int resId);
    
    public void enablePhotoMore();
    
    public  void isclearall(boolean clearall);
    public void disablePhotoMore();

	public void enableStarMore();

	public void disableStarMore();

}
