package com.taobao.android.magic.template;

/**
 * How a component is drawn from a downloaded template: the template id, the render method and,
 * for ITERATIVE mode, how a collection is drawn item by item.
 */
public class TemplateDescriptor {

    public enum RenderMethod {
        WEAPP("weapp"),
        PUTI("puti");

        private final String desc;

        RenderMethod(String desc) {
            this.desc = desc;
        }

        /** Null for an unknown method. */
        public static RenderMethod getRenderMethodFromString(String desc) {
            for (RenderMethod method : values()) {
                if (method.desc.equalsIgnoreCase(desc)) {
                    return method;
                }
            }
            return null;
        }
    }

    public enum RenderMode {
        DEFAULT,
        ITERATIVE
    }

    public static class IterativeParam {

        /** Which of templates a and b draws each item. */
        public enum Pattern {
            AAAB,
            ABAB,
            ABBB,
            ABBA;

            /** Null for an unknown pattern. */
            public static Pattern getPatternFromString(String desc) {
                for (Pattern pattern : values()) {
                    if (pattern.name().equalsIgnoreCase(desc)) {
                        return pattern;
                    }
                }
                return null;
            }
        }

        public String target;
        public String header;
        public String footer;
        public Pattern pattern;
        public String a;
        public String b;
    }

    private String id;
    private RenderMethod renderMethod;
    private RenderMode renderMode = RenderMode.DEFAULT;
    private IterativeParam iterativeParam;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RenderMethod getRenderMethod() {
        return renderMethod;
    }

    public void setRenderMethod(RenderMethod renderMethod) {
        this.renderMethod = renderMethod;
    }

    public RenderMode getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public IterativeParam getIterativeParam() {
        return iterativeParam;
    }

    public void setIterativeParam(IterativeParam iterativeParam) {
        this.iterativeParam = iterativeParam;
    }
}
