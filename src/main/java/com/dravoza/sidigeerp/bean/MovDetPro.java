/*
 * Carries forty numbered code slots and forty numbered name slots, each a private String with its
 * own getter and setter. Slots are reached only by their fixed method names; there is no indexed
 * access, loop helper or count, so filling or reading many slots takes one explicit call per slot
 * or reflection over the names. Setters store the reference given without trimming, checks or
 * copying, and getters return it unchanged. No slot depends on another, and calls may happen in
 * any order.
 */
package com.dravoza.sidigeerp.bean;

/**
 * Unlike the Serializable beans beside it, this class does not implement Serializable, so standard
 * Java object serialization of an instance throws NotSerializableException.
 */
public class MovDetPro {
    /**
     * Code slots 01 to 40 all start as null; a caller that only fills the first few leaves the
     * rest null, and readers must handle that.
     */
    private String CodSub01;
    private String CodSub02;
    private String CodSub03;
    private String CodSub04;
    private String CodSub05;
    private String CodSub06;
    private String CodSub07;
    private String CodSub08;
    private String CodSub09;
    private String CodSub10;
    private String CodSub11;
    private String CodSub12;
    private String CodSub13;
    private String CodSub14;
    private String CodSub15;
    private String CodSub16;
    private String CodSub17;
    private String CodSub18;
    private String CodSub19;
    private String CodSub20;
    private String CodSub21;
    private String CodSub22;
    private String CodSub23;
    private String CodSub24;
    private String CodSub25;
    private String CodSub26;
    private String CodSub27;
    private String CodSub28;
    private String CodSub29;
    private String CodSub30;
    private String CodSub31;
    private String CodSub32;
    private String CodSub33;
    private String CodSub34;
    private String CodSub35;
    private String CodSub36;
    private String CodSub37;
    private String CodSub38;
    private String CodSub39;
    private String CodSub40;
    /**
     * Name slots 01 to 40 mirror the code slots in count and numbering; nothing in the class ties
     * a name slot to the code slot with the same number, so keeping them matched is up to the
     * caller.
     */
    private String NomSubArt01;
    private String NomSubArt02;
    private String NomSubArt03;
    private String NomSubArt04;
    private String NomSubArt05;
    private String NomSubArt06;
    private String NomSubArt07;
    private String NomSubArt08;
    private String NomSubArt09;
    private String NomSubArt10;
    private String NomSubArt11;
    private String NomSubArt12;
    private String NomSubArt13;
    private String NomSubArt14;
    private String NomSubArt15;
    private String NomSubArt16;
    private String NomSubArt17;
    private String NomSubArt18;
    private String NomSubArt19;
    private String NomSubArt20;
    private String NomSubArt21;
    private String NomSubArt22;
    private String NomSubArt23;
    private String NomSubArt24;
    private String NomSubArt25;
    private String NomSubArt26;
    private String NomSubArt27;
    private String NomSubArt28;
    private String NomSubArt29;
    private String NomSubArt30;
    private String NomSubArt31;
    private String NomSubArt32;
    private String NomSubArt33;
    private String NomSubArt34;
    private String NomSubArt35;
    private String NomSubArt36;
    private String NomSubArt37;
    private String NomSubArt38;
    private String NomSubArt39;
    private String NomSubArt40;

    /**
     * The empty constructor sets nothing, so a new instance has all eighty slots null.
     */
    public MovDetPro() {
    }

    /**
     * Returns null until the matching setter has been called.
     */
    public String getCodSub01() {
        return CodSub01;
    }

    /**
     * Overwrites the slot on every call; a later call with null clears a value set earlier.
     */
    public void setCodSub01(String codSub01) {
        CodSub01 = codSub01;
    }

    public String getCodSub02() {
        return CodSub02;
    }

    public void setCodSub02(String codSub02) {
        CodSub02 = codSub02;
    }

    public String getCodSub03() {
        return CodSub03;
    }

    public void setCodSub03(String codSub03) {
        CodSub03 = codSub03;
    }

    public String getCodSub04() {
        return CodSub04;
    }

    public void setCodSub04(String codSub04) {
        CodSub04 = codSub04;
    }

    public String getCodSub05() {
        return CodSub05;
    }

    public void setCodSub05(String codSub05) {
        CodSub05 = codSub05;
    }

    public String getCodSub06() {
        return CodSub06;
    }

    public void setCodSub06(String codSub06) {
        CodSub06 = codSub06;
    }

    public String getCodSub07() {
        return CodSub07;
    }

    public void setCodSub07(String codSub07) {
        CodSub07 = codSub07;
    }

    public String getCodSub08() {
        return CodSub08;
    }

    public void setCodSub08(String codSub08) {
        CodSub08 = codSub08;
    }

    public String getCodSub09() {
        return CodSub09;
    }

    public void setCodSub09(String codSub09) {
        CodSub09 = codSub09;
    }

    /**
     * Slot numbers are two-digit, so slot 10 follows 09 and slots can be addressed by name in
     * zero-padded order, for example when building method names by string for reflection.
     */
    public String getCodSub10() {
        return CodSub10;
    }

    public void setCodSub10(String codSub10) {
        CodSub10 = codSub10;
    }

    public String getCodSub11() {
        return CodSub11;
    }

    public void setCodSub11(String codSub11) {
        CodSub11 = codSub11;
    }

    public String getCodSub12() {
        return CodSub12;
    }

    public void setCodSub12(String codSub12) {
        CodSub12 = codSub12;
    }

    public String getCodSub13() {
        return CodSub13;
    }

    public void setCodSub13(String codSub13) {
        CodSub13 = codSub13;
    }

    public String getCodSub14() {
        return CodSub14;
    }

    public void setCodSub14(String codSub14) {
        CodSub14 = codSub14;
    }

    public String getCodSub15() {
        return CodSub15;
    }

    public void setCodSub15(String codSub15) {
        CodSub15 = codSub15;
    }

    public String getCodSub16() {
        return CodSub16;
    }

    public void setCodSub16(String codSub16) {
        CodSub16 = codSub16;
    }

    public String getCodSub17() {
        return CodSub17;
    }

    public void setCodSub17(String codSub17) {
        CodSub17 = codSub17;
    }

    public String getCodSub18() {
        return CodSub18;
    }

    public void setCodSub18(String codSub18) {
        CodSub18 = codSub18;
    }

    public String getCodSub19() {
        return CodSub19;
    }

    public void setCodSub19(String codSub19) {
        CodSub19 = codSub19;
    }

    public String getCodSub20() {
        return CodSub20;
    }

    public void setCodSub20(String codSub20) {
        CodSub20 = codSub20;
    }

    public String getCodSub21() {
        return CodSub21;
    }

    public void setCodSub21(String codSub21) {
        CodSub21 = codSub21;
    }

    public String getCodSub22() {
        return CodSub22;
    }

    public void setCodSub22(String codSub22) {
        CodSub22 = codSub22;
    }

    public String getCodSub23() {
        return CodSub23;
    }

    public void setCodSub23(String codSub23) {
        CodSub23 = codSub23;
    }

    public String getCodSub24() {
        return CodSub24;
    }

    public void setCodSub24(String codSub24) {
        CodSub24 = codSub24;
    }

    public String getCodSub25() {
        return CodSub25;
    }

    public void setCodSub25(String codSub25) {
        CodSub25 = codSub25;
    }

    public String getCodSub26() {
        return CodSub26;
    }

    public void setCodSub26(String codSub26) {
        CodSub26 = codSub26;
    }

    public String getCodSub27() {
        return CodSub27;
    }

    public void setCodSub27(String codSub27) {
        CodSub27 = codSub27;
    }

    public String getCodSub28() {
        return CodSub28;
    }

    public void setCodSub28(String codSub28) {
        CodSub28 = codSub28;
    }

    public String getCodSub29() {
        return CodSub29;
    }

    public void setCodSub29(String codSub29) {
        CodSub29 = codSub29;
    }

    public String getCodSub30() {
        return CodSub30;
    }

    public void setCodSub30(String codSub30) {
        CodSub30 = codSub30;
    }

    public String getCodSub31() {
        return CodSub31;
    }

    public void setCodSub31(String codSub31) {
        CodSub31 = codSub31;
    }

    public String getCodSub32() {
        return CodSub32;
    }

    public void setCodSub32(String codSub32) {
        CodSub32 = codSub32;
    }

    public String getCodSub33() {
        return CodSub33;
    }

    public void setCodSub33(String codSub33) {
        CodSub33 = codSub33;
    }

    public String getCodSub34() {
        return CodSub34;
    }

    public void setCodSub34(String codSub34) {
        CodSub34 = codSub34;
    }

    public String getCodSub35() {
        return CodSub35;
    }

    public void setCodSub35(String codSub35) {
        CodSub35 = codSub35;
    }

    public String getCodSub36() {
        return CodSub36;
    }

    public void setCodSub36(String codSub36) {
        CodSub36 = codSub36;
    }

    public String getCodSub37() {
        return CodSub37;
    }

    public void setCodSub37(String codSub37) {
        CodSub37 = codSub37;
    }

    public String getCodSub38() {
        return CodSub38;
    }

    public void setCodSub38(String codSub38) {
        CodSub38 = codSub38;
    }

    public String getCodSub39() {
        return CodSub39;
    }

    public void setCodSub39(String codSub39) {
        CodSub39 = codSub39;
    }

    /**
     * Slot 40 is the last code slot; a forty-first value has nowhere to go without adding a field
     * and its accessors.
     */
    public String getCodSub40() {
        return CodSub40;
    }

    public void setCodSub40(String codSub40) {
        CodSub40 = codSub40;
    }



    /**
     * The name accessors are laid out from slot 06 to 40 and then 01 to 05; order in the file has
     * no effect on behaviour, so find a slot by its number, not by position.
     */
    public String getNomSubArt06() {
        return NomSubArt06;
    }

    public void setNomSubArt06(String nomSubArt06) {
        NomSubArt06 = nomSubArt06;
    }

    public String getNomSubArt07() {
        return NomSubArt07;
    }

    public void setNomSubArt07(String nomSubArt07) {
        NomSubArt07 = nomSubArt07;
    }

    public String getNomSubArt08() {
        return NomSubArt08;
    }

    public void setNomSubArt08(String nomSubArt08) {
        NomSubArt08 = nomSubArt08;
    }

    public String getNomSubArt09() {
        return NomSubArt09;
    }

    public void setNomSubArt09(String nomSubArt09) {
        NomSubArt09 = nomSubArt09;
    }

    public String getNomSubArt10() {
        return NomSubArt10;
    }

    public void setNomSubArt10(String nomSubArt10) {
        NomSubArt10 = nomSubArt10;
    }

    public String getNomSubArt11() {
        return NomSubArt11;
    }

    public void setNomSubArt11(String nomSubArt11) {
        NomSubArt11 = nomSubArt11;
    }

    public String getNomSubArt12() {
        return NomSubArt12;
    }

    public void setNomSubArt12(String nomSubArt12) {
        NomSubArt12 = nomSubArt12;
    }

    public String getNomSubArt13() {
        return NomSubArt13;
    }

    public void setNomSubArt13(String nomSubArt13) {
        NomSubArt13 = nomSubArt13;
    }

    public String getNomSubArt14() {
        return NomSubArt14;
    }

    public void setNomSubArt14(String nomSubArt14) {
        NomSubArt14 = nomSubArt14;
    }

    public String getNomSubArt15() {
        return NomSubArt15;
    }

    public void setNomSubArt15(String nomSubArt15) {
        NomSubArt15 = nomSubArt15;
    }

    public String getNomSubArt16() {
        return NomSubArt16;
    }

    public void setNomSubArt16(String nomSubArt16) {
        NomSubArt16 = nomSubArt16;
    }

    public String getNomSubArt17() {
        return NomSubArt17;
    }

    public void setNomSubArt17(String nomSubArt17) {
        NomSubArt17 = nomSubArt17;
    }

    public String getNomSubArt18() {
        return NomSubArt18;
    }

    public void setNomSubArt18(String nomSubArt18) {
        NomSubArt18 = nomSubArt18;
    }

    public String getNomSubArt19() {
        return NomSubArt19;
    }

    public void setNomSubArt19(String nomSubArt19) {
        NomSubArt19 = nomSubArt19;
    }

    /**
     * Like every name slot, slot 20 accepts any string, including an empty one, and keeps it apart
     * from null.
     */
    public String getNomSubArt20() {
        return NomSubArt20;
    }

    public void setNomSubArt20(String nomSubArt20) {
        NomSubArt20 = nomSubArt20;
    }

    public String getNomSubArt21() {
        return NomSubArt21;
    }

    public void setNomSubArt21(String nomSubArt21) {
        NomSubArt21 = nomSubArt21;
    }

    public String getNomSubArt22() {
        return NomSubArt22;
    }

    public void setNomSubArt22(String nomSubArt22) {
        NomSubArt22 = nomSubArt22;
    }

    public String getNomSubArt23() {
        return NomSubArt23;
    }

    public void setNomSubArt23(String nomSubArt23) {
        NomSubArt23 = nomSubArt23;
    }

    public String getNomSubArt24() {
        return NomSubArt24;
    }

    public void setNomSubArt24(String nomSubArt24) {
        NomSubArt24 = nomSubArt24;
    }

    public String getNomSubArt25() {
        return NomSubArt25;
    }

    public void setNomSubArt25(String nomSubArt25) {
        NomSubArt25 = nomSubArt25;
    }

    public String getNomSubArt26() {
        return NomSubArt26;
    }

    public void setNomSubArt26(String nomSubArt26) {
        NomSubArt26 = nomSubArt26;
    }

    public String getNomSubArt27() {
        return NomSubArt27;
    }

    public void setNomSubArt27(String nomSubArt27) {
        NomSubArt27 = nomSubArt27;
    }

    public String getNomSubArt28() {
        return NomSubArt28;
    }

    public void setNomSubArt28(String nomSubArt28) {
        NomSubArt28 = nomSubArt28;
    }

    public String getNomSubArt29() {
        return NomSubArt29;
    }

    public void setNomSubArt29(String nomSubArt29) {
        NomSubArt29 = nomSubArt29;
    }

    public String getNomSubArt30() {
        return NomSubArt30;
    }

    public void setNomSubArt30(String nomSubArt30) {
        NomSubArt30 = nomSubArt30;
    }

    public String getNomSubArt31() {
        return NomSubArt31;
    }

    public void setNomSubArt31(String nomSubArt31) {
        NomSubArt31 = nomSubArt31;
    }

    public String getNomSubArt32() {
        return NomSubArt32;
    }

    public void setNomSubArt32(String nomSubArt32) {
        NomSubArt32 = nomSubArt32;
    }

    public String getNomSubArt33() {
        return NomSubArt33;
    }

    public void setNomSubArt33(String nomSubArt33) {
        NomSubArt33 = nomSubArt33;
    }

    public String getNomSubArt34() {
        return NomSubArt34;
    }

    public void setNomSubArt34(String nomSubArt34) {
        NomSubArt34 = nomSubArt34;
    }

    public String getNomSubArt35() {
        return NomSubArt35;
    }

    public void setNomSubArt35(String nomSubArt35) {
        NomSubArt35 = nomSubArt35;
    }

    public String getNomSubArt36() {
        return NomSubArt36;
    }

    public void setNomSubArt36(String nomSubArt36) {
        NomSubArt36 = nomSubArt36;
    }

    public String getNomSubArt37() {
        return NomSubArt37;
    }

    public void setNomSubArt37(String nomSubArt37) {
        NomSubArt37 = nomSubArt37;
    }

    public String getNomSubArt38() {
        return NomSubArt38;
    }

    public void setNomSubArt38(String nomSubArt38) {
        NomSubArt38 = nomSubArt38;
    }

    public String getNomSubArt39() {
        return NomSubArt39;
    }

    public void setNomSubArt39(String nomSubArt39) {
        NomSubArt39 = nomSubArt39;
    }

    /**
     * Slot 40 closes the numbered run of name slots, matching the last code slot.
     */
    public String getNomSubArt40() {
        return NomSubArt40;
    }

    public void setNomSubArt40(String nomSubArt40) {
        NomSubArt40 = nomSubArt40;
    }

    /**
     * Name slot 01 sits after slot 40 in the file but behaves like every other slot: null until
     * set, returned unchanged.
     */
    public String getNomSubArt01() {
        return NomSubArt01;
    }

    public void setNomSubArt01(String nomSubArt01) {
        NomSubArt01 = nomSubArt01;
    }

    public String getNomSubArt02() {
        return NomSubArt02;
    }

    public void setNomSubArt02(String nomSubArt02) {
        NomSubArt02 = nomSubArt02;
    }

    public String getNomSubArt03() {
        return NomSubArt03;
    }

    public void setNomSubArt03(String nomSubArt03) {
        NomSubArt03 = nomSubArt03;
    }

    public String getNomSubArt04() {
        return NomSubArt04;
    }

    public void setNomSubArt04(String nomSubArt04) {
        NomSubArt04 = nomSubArt04;
    }

    public String getNomSubArt05() {
        return NomSubArt05;
    }

    /**
     * Name slot 05 is the last accessor in the class; nothing checks that slots 01 to 05 are
     * filled before higher ones.
     */
    public void setNomSubArt05(String nomSubArt05) {
        NomSubArt05 = nomSubArt05;
    }
}
