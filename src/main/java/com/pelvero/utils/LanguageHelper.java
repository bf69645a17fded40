package com.pelvero.utils;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LanguageHelper {
    /**
     * The string's text in the running game activity's language.
     */
    public static String getString(int resId) {
        // An id of 0, as ResourceUtils gives for an unknown name, throws
        // Resources.NotFoundException.
        return Cocos2dxHelper.getActivity().getString(resId);
    }
}
