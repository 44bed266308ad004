package tb;

/** The base of the data models that a Lottie animation of the Zebra views is bound to; the service names its class. */
public class LottieDataModel {
}
