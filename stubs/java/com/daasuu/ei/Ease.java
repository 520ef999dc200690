// Stands in for EasingInterpolator's Ease (com.daasuu:EasingInterpolator): the curves the app and shinebutton use.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
