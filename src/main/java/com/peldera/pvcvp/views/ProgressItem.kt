package com.peldera.pvcvp.views

/**
 * One segment of a CustomProgressBar: its share in percent and its colour resource id.
 */
class ProgressItem {
    var progressItemPercentage: Int = 0
    var color: Int = 0
}
