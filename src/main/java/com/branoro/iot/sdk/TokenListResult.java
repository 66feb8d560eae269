/*
 * Serializable list of token entries; each inner-class entry pairs a udpId with a token and a key.
 */
package com.branoro.iot.sdk;

import java.io.Serializable;
import java.util.List;

public class TokenListResult implements Serializable {

    public List<TokenInfo> tokenlist;


    public final class TokenInfo implements Serializable{

        public String udpId;
        public String token;
        public String key;

    }
    }
