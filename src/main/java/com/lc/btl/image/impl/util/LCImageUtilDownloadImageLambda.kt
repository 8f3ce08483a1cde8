package com.lc.btl.image.impl.util
