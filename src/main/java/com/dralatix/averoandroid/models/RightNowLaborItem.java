/*
 * Holds one job-class labor row under a group category, with every figure kept as a String:
 * employee count and pay, gross and net, each next to an average counterpart. No field is parsed
 * or checked, so any numeric meaning is left to the code that reads it.
 */
package com.dralatix.averoandroid.models;

public class RightNowLaborItem {
 private String grp_category_des;
 private String job_class_desc;
 /**
  * The count and pay fields each pair with an avg_ field below, and both keep the values exactly
  * as received.
  */
 private String empcnt;
 private String avg_empcnt;
 private String emppay;
 private String avg_emppay;

 public String getGrp_category_des() {
  return grp_category_des;
 }

 public void setGrp_category_des(String grp_category_des) {
  this.grp_category_des = grp_category_des;
 }

 public String getJob_class_desc() {
  return job_class_desc;
 }

 public void setJob_class_desc(String job_class_desc) {
  this.job_class_desc = job_class_desc;
 }

 public String getEmpcnt() {
  return empcnt;
 }

 public void setEmpcnt(String empcnt) {
  this.empcnt = empcnt;
 }

 public String getAvg_empcnt() {
  return avg_empcnt;
 }

 public void setAvg_empcnt(String avg_empcnt) {
  this.avg_empcnt = avg_empcnt;
 }

 public String getEmppay() {
  return emppay;
 }

 public void setEmppay(String emppay) {
  this.emppay = emppay;
 }

 public String getAvg_emppay() {
  return avg_emppay;
 }

 public void setAvg_emppay(String avg_emppay) {
  this.avg_emppay = avg_emppay;
 }

 public String getGross() {
  return gross;
 }

 public void setGross(String gross) {
  this.gross = gross;
 }

 public String getNet() {
  return net;
 }

 public void setNet(String net) {
  this.net = net;
 }

 public String getAvg_gross() {
  return avg_gross;
 }

 public void setAvg_gross(String avg_gross) {
  this.avg_gross = avg_gross;
 }

 public String getAvg_net() {
  return avg_net;
 }

 public void setAvg_net(String avg_net) {
  this.avg_net = avg_net;
 }

 /**
  * Gross and net figures with their averages, declared after the accessors that use them. As
  * Strings they stay null until set.
  */
 private String gross;
 private String net;
 private String avg_gross;
 private String avg_net;
}
