package com.drabetia.dictionary.spanish;

/**
 * Image search screen type. AdsActivity2 picks the "ImageSearchPage" ad placement for it; the
 * screen itself is not launched anywhere in this app.
 */
public class ImageActivity extends AdsActivity2 {
}
