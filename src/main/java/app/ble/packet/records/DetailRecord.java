/*
 * Gathers text fields, integer counters and four float readings through overridden ValueRecord
 * setters. Each setter only stores its argument. Fields start as empty strings or -9999, so unset
 * values can be told apart from delivered ones.
 */
package app.ble.packet.records;

import disto.protocol.DistoProtocol;

public final class DetailRecord extends ValueRecord {

  private String name = "",
      title = "",
      subtitle = "",
      description = "",
      note = "",
      code = "",
      extra = "",
      remark = "";

  /**
   * -9999 is the unset marker for these counters. There is no setRank override here, so rank keeps
   * that value.
   */
  private int rank = -9999,
      count = -9999,
      size = -9999;

  /**
   * Readings use -9999.0F as the unset marker until their setters run.
   */
  private float readingA = -9999.0F,
      readingB = -9999.0F,
      readingC = -9999.0F,
      readingD = -9999.0F;

  // <editor-fold defaultstate="collapsed" desc="Methods - constructor and assesors">
  public DetailRecord(DistoProtocol.DistoCommand i) {
    super(i);
  }


  @Override
  public void setLabel(String v) {
    // setLabel writes the name field; there is no separate label field.
    this.name = v;
  }


  @Override
  public void setTitle(String v) {
    this.title = v;
  }

  @Override
  public void setSubtitle(String v) {
    this.subtitle = v;
  }


  @Override
  public void setDescription(String v) {
    this.description = v;
  }


  @Override
  public void setNote(String v) {
    this.note = v;
  }


  @Override
  public void setCode(String v) {
    this.code = v;
  }


  @Override
  public void setOffset(int v) {
    // setOffset stores into count, so a delivered offset is what this record holds as count.
    this.count = v;
  }

  @Override
  public void setReadingA(float v) {
    this.readingA = v;
  }

  @Override
  public void setReadingB(float v) {
    this.readingB = v;
  }

  @Override
  public void setReadingC(float v) {
    this.readingC = v;
  }


  @Override
  public void setRemark(String v) {
    this.remark = v;
  }


  @Override
  public void setSize(int v) {
    this.size = v;
  }


  @Override
  public void setExtra(String v) {
    this.extra = v;
  }

  @Override
  public void setReadingD(float v) {
    this.readingD = v;
  }




  // </editor-fold>



}
