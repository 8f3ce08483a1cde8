package com.lc.btl.image.impl.option

/**
 * Options handed to the load actions along with each request.
 */
class LCImageLoaderOptions
