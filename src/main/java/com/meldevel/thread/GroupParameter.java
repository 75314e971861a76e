package com.meldevel.thread;

import java.util.Map;

/**
 * The parameter values of one group (such as LocalPeer.URI or Networks.Peers.rating), loaded by the same rules.
 */
public class GroupParameter extends ParameterLoader {

    public GroupParameter(Map<String, Object> parameters) {
        super(parameters);
    }
}
