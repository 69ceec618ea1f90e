package com.talbeza.commonframework.extension
