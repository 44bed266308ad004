package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Settings of one Mtop instance.
 */
public class MtopConfig {
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
}
