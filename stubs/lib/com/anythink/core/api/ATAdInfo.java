// Stand-in for the TopOn ad SDK's ATAdInfo: the ad passed to listener calls (it carries nothing here).
package com.anythink.core.api;

public class ATAdInfo {
}
