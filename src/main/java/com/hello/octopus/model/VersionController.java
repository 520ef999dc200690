package com.hello.octopus.model;

/**
 * Upgrade info (JSON "appVersionNew").
 */
public class VersionController {

    public String isTips;
    public String isForce;
    public String versionContent;
}
