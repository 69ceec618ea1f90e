/*
 * Empty class that only carries the BindingBuildInfo annotation.
 */
package com.talbeza.connect;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
