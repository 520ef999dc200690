// Stand-in for cn.finalteam.galleryfinal.FunctionConfig: picker options (the system picker has no edit/rotate/preview switches).
package cn.finalteam.galleryfinal;

import java.io.Serializable;

public class FunctionConfig implements Serializable {

    public static class Builder {
        /**
         * Each setter ignores its flag and returns the builder unchanged, so build() always gives
         * an empty config, unlike GalleryFinal, whose builder records the options it is given.
         */
        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig();
        }
    }
}
