// Stand-in for cn.finalteam.galleryfinal.ThemeConfig: the picker theme (the system picker has its own).
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public class ThemeConfig implements Serializable {
    public static final ThemeConfig DEFAULT = new ThemeConfig();
}
