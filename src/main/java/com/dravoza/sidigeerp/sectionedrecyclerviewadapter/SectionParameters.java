/*
 * Immutable set of layout resource IDs for a recycler section. Values are gathered through the
 * nested Builder, whose constructor requires the item layout while header, footer, loading, failed
 * and empty layouts are optional. build copies them into the final public fields. For example, new
 * Builder(R.layout.boton_siguiente).build(), as used by DataSectionButton, yields that item ID
 * with the other five fields left null.
 */
package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

public class SectionParameters {
    public final int itemResourceId;
    /**
     * These five fields are Integer rather than int, so null means the builder setter was never
     * called.
     */
    public final Integer headerResourceId;
    public final Integer footerResourceId;
    public final Integer loadingResourceId;
    public final Integer failedResourceId;
    public final Integer emptyResourceId;

    /**
     * Only reachable through Builder.build, so every instance gets its values from a builder.
     */
    private SectionParameters(Builder builder) {
        this.headerResourceId = builder.headerResourceId;
        this.footerResourceId = builder.footerResourceId;
        this.itemResourceId = builder.itemResourceId;
        this.loadingResourceId = builder.loadingResourceId;
        this.failedResourceId = builder.failedResourceId;
        this.emptyResourceId = builder.emptyResourceId;
    }

    /**
     * Each setter stores its value and returns the same builder for chaining. Calling a setter
     * twice keeps only the last value.
     */
    public static class Builder {
        private final int itemResourceId;
        private Integer headerResourceId;
        private Integer footerResourceId;
        private Integer loadingResourceId;
        private Integer failedResourceId;
        private Integer emptyResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder footerResourceId(int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        public Builder loadingResourceId(int loadingResourceId) {
            this.loadingResourceId = loadingResourceId;
            return this;
        }

        public Builder failedResourceId(int failedResourceId) {
            this.failedResourceId = failedResourceId;
            return this;
        }

        public Builder emptyResourceId(int emptyResourceId) {
            this.emptyResourceId = emptyResourceId;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values. Builder changes made
         * afterwards do not alter instances already built, because only ints and immutable
         * Integers are copied.
         */
        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
