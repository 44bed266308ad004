package com.uc.webkit;

/**
         * Feature flag configuration.
         */
        public abstract class FeatureFlags {

            /**
             * @param enabled The enable/disabled state.
             */
            public abstract void setEnabled(boolean enabled);

            /**
             * @param active The active state to set the feature flag.
             */
            public abstract void setActive(boolean active);

            /**
             * @param visible Whether the feature flag is visible.
             */
            public abstract void setVisible(boolean visible);

            /**
             * @return Whether the flag is active.
             */
            public abstract boolean isActive();

            /**
             * @return Whether the feature flag is visible.
             */
            public abstract boolean isVisible();

            /**
             * @return Whether the feature flag is ready.
             */
            public abstract boolean isReady();

            /**
             * @return The mode this flag is in.
             */
            public abstract int getMode();

            /**
             * @param mode The mode to set this feature flag to.
             */
            public abstract void setMode(int mode);
        }
