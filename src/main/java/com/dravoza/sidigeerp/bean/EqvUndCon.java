/*
 * Stores one row pairing UndCon01 with UndCon02, together with FacMul and FacDiv values and an
 * IdEqvUndCon key. It can be built whole through the five-argument constructor, or built empty
 * through the no-argument one and filled by setters.
 */
package com.dravoza.sidigeerp.bean;

public class EqvUndCon {

  private Integer IdEqvUndCon;
  private String UndCon01;
  private String UndCon02;
  /**
   * FacMul and FacDiv are boxed Doubles, so an empty instance holds null for both and arithmetic
   * on them must check first.
   */
  private Double FacMul;
  private Double FacDiv;  


  /**
   * Arguments follow the field order exactly and are stored without checks, null or zero values
   * included.
   */
  public EqvUndCon( Integer IdEqvUndCon, String UndCon01, String UndCon02, Double FacMul, Double FacDiv) {
    this.IdEqvUndCon = IdEqvUndCon;
    this.UndCon01 = UndCon01;
    this.UndCon02 = UndCon02;
    this.FacMul = FacMul;
    this.FacDiv = FacDiv;
  }

  public Integer getIdEqvUndCon() {
    return IdEqvUndCon;
  }

  public void setIdEqvUndCon(Integer idEqvUndCon) {
    IdEqvUndCon = idEqvUndCon;
  }

  public String getUndCon01() {
    return UndCon01;
  }

  public void setUndCon01(String undCon01) {
    UndCon01 = undCon01;
  }

  public String getUndCon02() {
    return UndCon02;
  }

  public void setUndCon02(String undCon02) {
    UndCon02 = undCon02;
  }

  public Double getFacMul() {
    return FacMul;
  }

  public void setFacMul(Double facMul) {
    FacMul = facMul;
  }

  public Double getFacDiv() {
    return FacDiv;
  }

  public void setFacDiv(Double facDiv) {
    FacDiv = facDiv;
  }

  public EqvUndCon(){

  }

}
