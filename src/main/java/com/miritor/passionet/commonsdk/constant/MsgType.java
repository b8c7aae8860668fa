/*
 * Hex int constants that message type and code values are compared against; as interface fields
 * they are public, static and final and need no instance.
 */
package com.miritor.passionet.commonsdk.constant;

/**
 * 消息类型
 */

public interface MsgType {
    /**
     * Same value as CODE_Y, so the two cannot be told apart, and one switch cannot list both,
     * since duplicate case labels do not compile.
     */
    int TYPE_A = 0x0A09;
    int TYPE_B = 0X0A0A;
    int TYPE_C = 0X0A0B;
    int TYPE_D = 0X0A0C;
    int TYPE_E = 0X0A0D;
    int CODE_K = 0X0000;

    int TYPE_F = 0X0A10;
    int TYPE_G = 0X0A11;
    int TYPE_H = 0X0B11;
    int TYPE_I = 0X0A12;
    int TYPE_J = 0x0A13;
    int TYPE_K = 0X0B14;

    int CODE_L = 0XF001;
    int CODE_M = 0XF002;
    int CODE_N = 0XF003;
    int CODE_O = 0XF004;
    int CODE_P = 0XF005;
    int CODE_Q = 0XF006;

    int CODE_R = 0X0A05;
    int CODE_S = 0X0A06;
    int CODE_T = 0X0B06;

    int CODE_U = 0X0A07;
    int CODE_V = 0X0B07;
    int CODE_W = 0X0A08;
    int CODE_X = 0X0B08;
    int CODE_Y = 0X0A09;
    int CODE_Z = 0X0B09;
    int TYPE_L = 0XB141;

    int TYPE_M = 0XB142;
    int TYPE_N = 0X0A14;
    int TYPE_O = 0X0A15;
    int TYPE_P = 0X0A16;
    int TYPE_Q = 0X0A17;
    int TYPE_R = 0X0A18;
    int TYPE_S = 0X0A19;
    int TYPE_T = 0X0A1A;
    int TYPE_U = 0X0A1B;
    int TYPE_V = 0X0A1C;
    int TYPE_W = 0X0A1D;
    int TYPE_X = 0X0A1E;
    int TYPE_Y = 0X0A1F;
    int TYPE_Z = 0X0A2A;
    int TYPE_AA = 0X0A2B;

    int TYPE_AB = 0X0A2C;
    int TYPE_AC = 0X0A2D;
    /**
     * Same value as TYPE_AC, with the same switch limit.
     */
    int TYPE_AD = 0X0A2D;
    int TYPE_AE = 0X0A2E;
    int TYPE_AF = 0X0A2F;
    /**
     * TYPE_AG and TYPE_AH are in reverse numeric order.
     */
    int TYPE_AG = 0X0A31;
    int TYPE_AH = 0X0A30;
    int TYPE_AI = 0X0A32;
    int TYPE_AJ = 0X0A33;
    int TYPE_AK = 0X0A34;
    int TYPE_AL = 0X0A35;
    int TYPE_AM = 0X0A36;
    int TYPE_AN = 0X0A37;
    int TYPE_AO = 0X0A38;
}
