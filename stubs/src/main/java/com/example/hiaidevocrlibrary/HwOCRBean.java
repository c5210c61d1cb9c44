// Stand-in for the HiAI on-device OCR result item (not served by any registry); callers read no members.
package com.example.hiaidevocrlibrary;

public class HwOCRBean {
}
