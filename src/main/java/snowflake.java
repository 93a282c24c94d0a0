import processing.core.PApplet;

public class snowflake extends PApplet {

// Time variables
float StartTime;
float timeNow;
float LastActiveTime;


// Vertex arrays
float[] xValues;
float[] yValues;

// Drawing variables
int SideLength;
int circleColor;
int bgColor;
int flakeColor;
int segmentColor;
int CircleDia;
int mtCircleDia;
// Interactivity variables
boolean dragging;
int MovePoint;
// Flags
boolean pointsActive;
boolean pointsActiveOld;

int emptyCircle;



// mirrored vertex function
public void DrawVertex( float xVal, float yVal, float cntrAngl){
  // rotates x and y values around the center
  float xNew;
  float yNew;
  // Rotates the point about the origin, which callers have translated to the canvas centre.
  xNew = xVal*cos(cntrAngl) + yVal*sin(cntrAngl);
  yNew = yVal*cos(cntrAngl) - xVal*sin(cntrAngl);
  vertex(xNew, yNew);
}

// checks to see if mouse over circle
public boolean overCircle(int x, int y, int diameter) {
  float disX = x - mouseX; // distance between x locations
  float disY = y - mouseY; // distance between y locations
  // The radius uses integer division, so a diameter of 10 gives 5.
  if (sqrt(sq(disX) + sq(disY)) < diameter/2 ) { // if the distance between the mouse and the circles is less than the circles radius
    return true;
  } else {
    return false;
  }
}

// checks to see if mouse over rectangle
public boolean overRect(int x, int y, int width, int height){
  // The edges count as inside.
  if (mouseX >=x && mouseX <=x+width && 
      mouseY >=y && mouseY <=y+height) {
    return true;
  } else {
    return false;
  }
}




public void setup(){
  // Start millisecond timer
  StartTime = millis();
  LastActiveTime = StartTime;
  // Creating canvas
  size(640,640);
  strokeWeight(0.25f);
  smooth();


  dragging = false;
  pointsActive = false;
  bgColor = color(70, 70, 200);
  background(bgColor);
  flakeColor = 0;
  segmentColor = 255;
  CircleDia = 10;
  circleColor = color(255,128,0);
  mtCircleDia = 10;
  emptyCircle = color(255,128,0,0);
  stroke(0);
  // With the 640-pixel canvas this is 640*9/20 = 288.
  SideLength = width*9/20;
  
  // Create vertex arrays
  xValues = new float[2];
  yValues = new float[2];
  
  
  
  // Set vertx array values
  xValues[0] = 0;
  // Puts the starting point on the line y = -x*sqrt(3), 30 degrees off vertical. With SideLength
  // 288, x is about 124.7 and y is -216, since sqrt(3)*124.7 = 216.
  xValues[1] = SideLength*sqrt(3.0f)/4; 
  
  yValues[0] = -SideLength;
  yValues[1] = -0.75f*SideLength;
  
  // Set the button font
  textFont(loadFont("Ziggurat.vlw"), 20);
  // Draw initial flake
  pushMatrix();
  translate(width/2, height/2);
  drawFlake();
  popMatrix();
} // End of setup()

public void mousePressed(){
  int IterateNum = xValues.length;
  // Moving points
  dragging = false;
  // Pick up an existing point
  for (int i=0;i<IterateNum;i++) {
    if (overCircle((int) xValues[i]+width/2,(int)yValues[i]+height/2,CircleDia) ) { 
      dragging = true;
      MovePoint = i;
      // Setting i past the end stops the loop after the first hit.
      i = IterateNum;
    } 
  }
  
  if(!dragging){
    
  // Create points at midpoints
  for (int i=0;i+1<IterateNum;i++) {
    // The cast applies to the sum, so the halving is integer division.
    int mX = (int) (xValues[i] + xValues[i+1])/2;
    int mY = (int) (yValues[i] + yValues[i+1])/2;
    // Inserting at i+1 places the new point between its neighbours, and it becomes the point being
    // dragged.
    if (overCircle(mX+width/2,mY+height/2,CircleDia) ) {
      dragging = true;
      MovePoint = i+1;
      xValues=splice(xValues,mX,i+1);
      yValues=splice(yValues,mY,i+1);
      i = IterateNum;
    }
  }
  } // dragging
  
  // Clear button
  if (overRect(50, 600, 100, 50)){ // Clear button
    // Keeps only the first two points and resets them to their starting positions; a point picked up
    // under the button is let go, since its index may be gone.
    dragging = false;
    xValues = subset(xValues,0,2);
    yValues = subset(yValues,0,2);
    // Set vertx array values
    xValues[0] = 0;
    xValues[1] = SideLength*sqrt(3.0f)/4; 
    yValues[0] = -SideLength;
    yValues[1] = -0.75f*SideLength;    
    pointsActive = true;
  }
  if (overRect(515,600,75, 25)) { // Save button
    beginRecord(PDF, "snowflake-####.pdf"); 
    pushMatrix();
    translate(width/2,height/2);
    // The PDF gets a white background and a 1-pixel black outline. The stroke is reset after
    // recording.
    background(255);
    stroke(0);
    strokeWeight(1);
    drawFlake();
    popMatrix();
    endRecord();
    strokeWeight(0);
    stroke(255);
  }
  }
  
public void mouseReleased(){
  dragging = false;

  }


public void drawFlake(){
  
  int IterateNum;


  fill(flakeColor);
  strokeWeight(0.5f);
  beginShape(POLYGON);
  for (int i = 0; i<6; i++){
    // Negative multiples of PI/3 step the sector around the centre in 60-degree increments.
    float angle = (-i)*PI/3;
    // Each of the six 60-degree sectors draws the mirrored copy (x negated) in reverse order, then
    // the original in order. This keeps the outline one continuous path. The second reverse
    // restores the arrays' original order.
    xValues = reverse(xValues);
    yValues = reverse(yValues);

    IterateNum = xValues.length;
    for (int j=0;j<IterateNum;j++){
      DrawVertex(-1.0f*xValues[j], yValues[j], angle);
    }
    xValues = reverse(xValues);
    yValues = reverse(yValues);
    for (int j = 0;j<IterateNum;j++){
      DrawVertex(xValues[j], yValues[j], angle);
    } 
  }
  endShape(CLOSE);

}

public void draw(){
  int IterateNum = xValues.length; // number of vertexes
  timeNow = millis();
  // Keep points visible for a second after mouse activity
  if(pointsActive){
    LastActiveTime = timeNow;
  }
  if(timeNow-LastActiveTime<1000){
    pointsActiveOld = true;
  }else{ pointsActiveOld = false;}
  // Turn off pointsActive
  pointsActive = false;  



  // Now draw flake construction (circles)
  // Draw flake below construction
  pushMatrix();
  translate(width/2,height/2);
  background(bgColor);
  drawFlake();
  popMatrix();
  // alphaFlake is elapsed ms / 50, so at 12750 ms it reaches 255. By then the flake is opaque and
  // the circles at 255 - alphaFlake are fully transparent.
  if(timeNow-StartTime<12750){
  // Draw segment
  fill(segmentColor);
  strokeWeight(0);
  stroke(255);
  pushMatrix();
  translate(width/2,height/2);
  beginShape(POLYGON);
  DrawVertex(0, 0, 0);
  
  IterateNum = xValues.length;
  for (int i = 0;i<IterateNum;i++){
     DrawVertex(xValues[i], yValues[i], 0);
    }
  DrawVertex(0, 0, 0);
  endShape(CLOSE);
  popMatrix();
    
  // Fade the flake in and the circles out
  int alphaFlake = ((int) (timeNow-StartTime))/50;
  flakeColor = color(255,255,255,alphaFlake);

  // Draw filled circles
  for (int i=0;i<IterateNum;++i) {
          pushMatrix();
          translate(width/2,height/2);
          fill(red(circleColor),green(circleColor),blue(circleColor),255-alphaFlake);
          ellipse(xValues[i], yValues[i],CircleDia, CircleDia);
          popMatrix();
          // midpoint
          if(i+1<IterateNum){
            int mX = (int) (xValues[i] + xValues[i+1])/2;
            int mY = (int) (yValues[i] + yValues[i+1])/2;
            pushMatrix();
            translate(width/2,height/2);
            ellipse(mX,mY,CircleDia, CircleDia);
            popMatrix();
          }
        }
      }else{
        flakeColor = 255;
      }

  if(!dragging){
  for (int i=0;i<IterateNum;++i) {
    if (overCircle((int) xValues[i]+width/2,(int) yValues[i]+height/2,CircleDia) ) {
      pointsActive = true;
      pushMatrix();
      translate(width/2,height/2);
      fill(circleColor);
      ellipse(xValues[i], yValues[i],CircleDia, CircleDia);
      popMatrix();
    }else if(pointsActiveOld){
      pushMatrix();
      translate(width/2,height/2);
      fill(emptyCircle);
      ellipse(xValues[i], yValues[i],mtCircleDia, mtCircleDia);
      popMatrix();
    }
    // midpoint
    if(i+1<IterateNum){
      int mX = (int) (xValues[i] + xValues[i+1])/2;
      int mY = (int) (yValues[i] + yValues[i+1])/2;
      if (overCircle(mX+width/2,mY+height/2,CircleDia) ) {
        pointsActive = true;
        pushMatrix();
        translate(width/2,height/2);
        fill(circleColor);
        ellipse(mX,mY,CircleDia, CircleDia);
        popMatrix();
      }else if(pointsActiveOld){
        pushMatrix();
        translate(width/2,height/2);
        fill(emptyCircle);
        ellipse(mX,mY, mtCircleDia, mtCircleDia);
        popMatrix();
      }
    }
  }
  } else{ // dragging
    pointsActive = true;
    int X = 0;
    int Y = 0;
    // The first point may only move along the vertical axis, and never below the centre.
    if (MovePoint == 0){
      X = width/2;
      // For the vertical
      if (mouseY < height/2){
        yValues[MovePoint] = mouseY-height/2;
        Y = mouseY;
      }else{
        yValues[MovePoint] = 0;
        Y = height/2;
        }
    } else if (MovePoint == IterateNum-1) { //for the angle
      // y =-x*sqrt(3)
      float yAng = mouseY-height/2;
      float xGuess = -yAng/sqrt(3.0f);
      if (yAng>0){
        xGuess=0;
        yAng=0;
      }
      xValues[MovePoint] = (int) xGuess;
      yValues[MovePoint] = (int) yAng;
      X = (int) (width/2+xGuess);
      Y = (int) (height/2+yAng);
    } else{
      xValues[MovePoint] = mouseX-width/2;
      yValues[MovePoint] = mouseY-height/2;
      X = mouseX;
      Y = mouseY;
    }
      fill(circleColor);
      ellipse(X,Y, CircleDia, CircleDia);
  }
  fill(255,255,255,128);
  text("Clear", 50, 620);
  text("Save", 520, 620);
  if (overRect(50, 600, 100, 50)){
    fill(255);
    text("Clear", 50, 620);
  }
  if (overRect(515,600,75, 25)) {
    fill(255);
    text("Save", 520, 620);
  }  
 } // end draw
  static public void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#c0c0c0", "snowflake" });
  }
}
