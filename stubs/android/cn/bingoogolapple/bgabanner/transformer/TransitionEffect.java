// Stand-in for BGABanner's TransitionEffect: only the plain slide effect.
package cn.bingoogolapple.bgabanner.transformer;

public enum TransitionEffect {
    Default
}
