package com.belrofen.module_core.constant

/**
 * Base URL of the main API (HttpClient, getRetrofit); it must end with "/".
 * HostDialog and MyApplication change it at run time.
 */
var api_host: String = "https://api.app.example/"

/**
 * Base URL of the H5 pages. It ends with "#" (hash routing): route paths are appended to it.
 */
var h5_host: String = "https://api.app.example/home/#"

/**
 * WeChat app id of the last pay request, read again by WXPayEntryActivity.
 */
var WXAppId: String = ""

/**
 * Base URL of the DaPeng service (DaPengClient); it must end with "/".
 */
var dapeng_host: String = "https://service.example/api/"

/**
 * Base URL of the image store: an uploaded image's URL is image_host + its key.
 */
var image_host: String = "http://image-bucket.example/"
